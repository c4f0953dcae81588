/*
 * Lists current and upcoming events as two expandable groups, refreshed by pulling down. One load
 * requests the now events, records them in TicketListHelper, notes whether any of them wants the
 * QR button and appends the now group. It then requests the soon events and appends the soon
 * group. Only when both succeed does the main thread hand the groups to the adapter and show or
 * hide the QR button. An event click, posted on EventBus, opens the login screen with the event
 * name and closes this screen. The QR button asks for camera permission before opening the reader.
 */
package ru.ellanex.ui.ticket;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.ellanex.R;
import ru.ellanex.api.model.event.EventListModel;
import ru.ellanex.core.AppStorage;
import ru.ellanex.core.BaseActivity;
import ru.ellanex.data.repository.EventTicketRepository;
import ru.ellanex.domain.EventTicketInteractor;
import ru.ellanex.helper.TicketListHelper;
import ru.ellanex.ui.login.LoginActivity;
import ru.ellanex.ui.qrreader.QRCodeReaderActivity;
import ru.ellanex.ui.ticket.eventbus.OnEventClick;
import ru.ellanex.ui.ticket.model.TicketGroupModel;
import ru.ellanex.ui.ticket.recycler.TicketAdapter;

import timber.log.Timber;

public class TicketActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

  private static final String TAG = "TicketActivity";

  @Inject EventTicketInteractor mEventTicketInteractor;

  private View mQRCodeLoginButton;
  /**
   * Set to true when any now event has its QR flag; this class never sets it back to false.
   */
  private boolean mIsShowQRButton;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private TicketAdapter mTicketAdapter;
  /**
   * Shared with TicketAdapter: the same list object is passed at creation and again after each
   * load, holding the now group then the soon group.
   */
  private List<TicketGroupModel> mGroupModels = new ArrayList<>();
  private List<EventListModel> mNowEvents = new ArrayList<>();
  private List<EventListModel> mSoonEvents = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tickets);

    // Injection must precede initViews, which starts the first load through the interactor.
    getAppComponent().inject(this);
    initToolbar();
    initViews();
    // Found after the load has started; it is first used in the success callback, which observeOn
    // posts to the main thread after onCreate has returned.
    mQRCodeLoginButton = findViewById(R.id.qr_code_login_button);
    EventBus.getDefault().register(this);
  }

  @Override public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
    final int itemId = item.getItemId();
    Timber.v("onOptionsItemSelected: itemId %s", itemId);
    // The toolbar's up arrow closes this screen.
    if (itemId == android.R.id.home) {
      finish();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onRefresh() {
    startLoadingEvents();
  }

  @Subscribe
  public void onEventClickListener(OnEventClick onTicketClick) {
    Intent intent = new Intent(this, LoginActivity.class);
    Bundle b = new Bundle();
    // The login screen receives only the event name, under the key event_parcel_key.
    b.putString("event_parcel_key",
        onTicketClick.mTicketModel.getName());
    intent.putExtras(b);
    // Stored QR data is cleared before moving to login.
    AppStorage.getInstance().clearQr();
    startActivity(intent);
    finish();
  }

  private void initToolbar() {
    setSupportActionBar(findViewById(R.id.toolbar));
    Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.events);
  }

  private void initViews() {
    mSwipeRefreshLayout = findViewById(R.id.refresh);
    mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
    mSwipeRefreshLayout.setOnRefreshListener(this);

    RecyclerView ticketsView = findViewById(R.id.ticketsRrecyclerView);
    ticketsView.setLayoutManager(new LinearLayoutManager(this));
    mTicketAdapter = new TicketAdapter(this, mGroupModels);
    ticketsView.setAdapter(mTicketAdapter);
    Timber.v("eventListModelsInfo: test");

    // Shows the indicator for the first load; doAfterTerminate hides it when the load ends.
    mSwipeRefreshLayout.setRefreshing(true);
    startLoadingEvents();
  }

  private void startLoadingEvents() {
    // Old results are dropped first, so a successful reload leaves exactly two groups: now, then
    // soon.
    mNowEvents.clear();
    mGroupModels.clear();
    mSoonEvents.clear();
    getCompositeDisposable().add(mEventTicketInteractor.getCurrentEventTickets()
        .flatMap(nowEvents -> {
          TicketListHelper.updateTicketList(nowEvents, EventTicketRepository.TicketType.NOW.getType());
          // Stops at the first event with the QR flag, since one is enough to show the button.
          for (EventListModel event : nowEvents) {
            if (event.isQrButtonShow()) {
              mIsShowQRButton = true;
              break;
            }
          }
          Timber.v("eventListModelsInfo: before %s", new Gson().toJson(nowEvents));
          // The city filter result is only logged; the now group keeps the unfiltered list.
          Timber.v("eventListModelsInfo: filter %s",
              new Gson().toJson(TicketListHelper.filterTicketsBySelectedCity(nowEvents)));
          mNowEvents = nowEvents;
          //Собираем всё в список групп
          mGroupModels.add(new TicketGroupModel(mNowEvents, getString(R.string.now)));
          Timber.v("eventListModelsInfo: %s",
              new Gson().toJson(mNowEvents));
          return mEventTicketInteractor.getSoonEventTickets();
        })
        .doOnSuccess(soonEvents -> {
          TicketListHelper.updateTicketList(soonEvents, EventTicketRepository.TicketType.SOON.getType());
          mSoonEvents = soonEvents;
          mGroupModels.add(new TicketGroupModel(mSoonEvents, getString(R.string.soon)));
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doAfterTerminate(() -> mSwipeRefreshLayout.setRefreshing(false))
        .subscribe(eventListModels -> {
          initQRCodeButton();
          // The groups reach the adapter only here, after both requests succeed; all groups are
          // then expanded.
          mTicketAdapter.setParentList(mGroupModels, false);
          mTicketAdapter.expandAllParents();
        }, throwable -> {
          throwable.printStackTrace();
          showNetworkError(throwable);
        }));
  }

  private void initQRCodeButton() {
    mQRCodeLoginButton.setVisibility(mIsShowQRButton ? View.VISIBLE : View.GONE);
    mQRCodeLoginButton.setOnClickListener(v -> scanQRcode());
  }

  private void scanQRcode() {
    Dexter.withActivity(this)
        .withPermissions(Manifest.permission.CAMERA)
        .withListener(new MultiplePermissionsListener() {
          @Override
          public void onPermissionsChecked(MultiplePermissionsReport report) {
            // The reader opens only if the camera permission is granted; a denial does nothing.
            if (report.areAllPermissionsGranted()) {
              Intent intent = new Intent(TicketActivity.this, QRCodeReaderActivity.class);
              startActivity(intent);
            }
          }

          @Override
          public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
              PermissionToken token) {
            // Continues straight to the system dialog without showing a rationale.
            token.continuePermissionRequest();
          }
        }).withErrorListener(error -> Log.e("Dexter", "There was an error: " + error.toString()))
        .check();
  }
}
