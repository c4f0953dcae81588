/*
 * Shows events in two tabs, live and soon, and reloads the selected tab's list when the tab
 * changes or the user pulls to refresh. The tab's tag picks a ticket type. The interactor's result
 * is fetched on the IO scheduler and delivered on the main thread. There it is filtered, recorded
 * in TicketListHelper and handed to the adapter. An event click arrives as an EventBus
 * OnEventClick and opens the event detail screen, closing this one.
 */
package ru.ellanex.ui.startevent;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.ellanex.R;
import ru.ellanex.api.model.event.EventListModel;
import ru.ellanex.core.BaseActivity;
import ru.ellanex.core.utils.RtkEventFilterUtils;
import ru.ellanex.data.repository.EventTicketRepository;
import ru.ellanex.domain.EventTicketInteractor;
import ru.ellanex.helper.RecyclerViewWithEmptyView;
import ru.ellanex.helper.TicketListHelper;
import ru.ellanex.ui.event.EventDetailActivity;
import ru.ellanex.ui.ticket.eventbus.OnEventClick;

import timber.log.Timber;

public class StartEventActivity extends BaseActivity {

  /**
   * Tab selected when the tabs are built; index 0 is the live tab, which initTabs adds first.
   */
  public static final int DEFAULT_TAB_INDEX = 0;
  @Inject EventTicketInteractor mEventTicketInteractor;
  private TabLayout mTabLayout;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private EventsRecyclerAdapter mAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_start_event);
    // Injection must come before the first load below, which calls mEventTicketInteractor.
    getAppComponent().inject(this);
    // Lets onEventClickListener receive OnEventClick posts; onDestroy unregisters.
    EventBus.getDefault().register(this);
    Log.d("CHAT_PUSH_startevent","ddddd");
    mSwipeRefreshLayout = findViewById(R.id.swipe_refresh);
    mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

    initTabs();
    initRecyclerView();

    // Loads the tab chosen in initTabs; the selection listener is attached after that select(), so
    // it does not fire for this first load.
    updateItems(mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void onEventClickListener(OnEventClick onEventClick) {
    // Only the event's name and an empty string go to the detail screen.
    Intent intent = EventDetailActivity.newIntent(this,onEventClick.mTicketModel.getName(), ""
    );
    startActivity(intent);
    Log.d("CHAT_PUSH_startevent","to EventDetails");
    finish();
  }

  private void initTabs() {
    mTabLayout = findViewById(R.id.tabLayout);
    // Each tab's tag is a string resource id, which updateItems maps to a ticket type:
    // R.string.live to NOW, R.string.soon to SOON.
    mTabLayout.addTab(
        mTabLayout.newTab().setCustomView(R.layout.tab_live).setTag(R.string.live));
    mTabLayout.addTab(
        mTabLayout.newTab().setText(R.string.soon).setTag(R.string.soon));

    TabLayout.Tab tab = mTabLayout.getTabAt(DEFAULT_TAB_INDEX);
    if (tab != null) {
      tab.select();
    }

    mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Hides any running refresh and empties the rows at once, so the old tab's events are not
        // shown while the new tab loads.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.clearList();
        mAdapter.notifyDataSetChanged();

        updateItems(tab);

        tab.select();
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
  }

  private void initRecyclerView() {
    RecyclerViewWithEmptyView recyclerView = findViewById(R.id.recycler_view);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    recyclerView.setEmptyView(findViewById(R.id.record_empty_view));
    recyclerView.setLayoutManager(linearLayoutManager);

    mAdapter = new EventsRecyclerAdapter(this);
    recyclerView.setAdapter(mAdapter);
    // A pull-to-refresh reloads whichever tab is currently selected.
    mSwipeRefreshLayout.setOnRefreshListener(() -> {
      TabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
      updateItems(tab);
    });
  }

  private void updateItems(TabLayout.Tab tab) {
    int tabTag = (int) tab.getTag();

    // A tag matching neither case requests nothing.
    switch (tabTag) {
      case R.string.live: {
        requestEvents(EventTicketRepository.TicketType.NOW);
        break;
      }
      case R.string.soon: {
        requestEvents(EventTicketRepository.TicketType.SOON);
        break;
      }
    }
  }

  private void requestEvents(EventTicketRepository.TicketType ticketType) {
    // Only requests are kept here: the one still running for another tab is cancelled, so its late
    // answer does not replace the new tab's list.
    getCompositeDisposable().clear();
    getCompositeDisposable()
        .add(mEventTicketInteractor.getEventTicketByType(ticketType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(eventListModels -> handleResponse(eventListModels, ticketType),
                throwable -> {
                  // On failure the refresh indicator stops and the list keeps its current rows,
                  // which are empty after a tab switch.
                  Timber.v("eventListModelsInfo: throwable: %s", throwable.toString());
                  throwable.printStackTrace();
                  mSwipeRefreshLayout.setRefreshing(false);
                  showNetworkError(throwable);
                })
        );
  }

  private void handleResponse(List<EventListModel> eventListModels,
      EventTicketRepository.TicketType ticketType) {
    // Filtering happens before the list is recorded and shown, so both see the same reduced list.
    eventListModels = RtkEventFilterUtils.filterRtkEvents(eventListModels);

    TicketListHelper.updateTicketList(eventListModels, ticketType.getType());

    Timber.v("eventListModelsInfo: %s", new Gson().toJson(eventListModels));
    mAdapter.setEventListModels(eventListModels);
    mAdapter.notifyDataSetChanged();
    mSwipeRefreshLayout.setRefreshing(false);
  }
}
