package ru.ellanex.ui.event.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.eventdetails.guest.GuestModel;
import ru.ellanex.api.model.page.GuestPageModel;
import ru.ellanex.api.services.PagesApiService;
import ru.ellanex.api.websocket.EventSearchGuest;
import ru.ellanex.api.websocket.EventUpdateGuests;
import ru.ellanex.api.websocket.EventUpdateHashTag;
import ru.ellanex.api.websocket.core.WebSocketManager;
import ru.ellanex.core.AppStorage;
import ru.ellanex.core.BaseActivity;
import ru.ellanex.core.BaseFragment;
import ru.ellanex.domain.AdminOptionsInteractor;
import ru.ellanex.helper.EndlessRecyclerViewScrollListener;
import ru.ellanex.helper.SearchViewUtil;
import ru.ellanex.ui.event.EventDetailActivity;
import ru.ellanex.ui.event.EventUpdateFragments;
import ru.ellanex.ui.event.adapter.GuestsRecyclerAdapter;
import ru.ellanex.ui.event.livedialog.BanDialog;

public class GuestListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, GuestsRecyclerAdapter.OnAdminActionsClickListener {

    private static final String TAG = "Guests";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GuestsRecyclerAdapter mRecyclerAdapter;
    private LinearLayoutManager mLayoutManager;
    private EndlessRecyclerViewScrollListener mScrollListener;
    private RecyclerView mRecyclerView;
    private int mScrollPosition;
    private MenuItemImpl mSearchMenuItem;
    private String mSearchString;

    @Inject AdminOptionsInteractor mAdminOptionsInteractor;

    public interface OnSearchGuestListener {
        void onSearchOpen();

        void onSearchClosed();
    }

    public GuestListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guests, container, false);

        mSwipeRefreshLayout = view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        EventBus.getDefault().register(this);

        setHasOptionsMenu(true);
        mRecyclerView = view.findViewById(R.id.guestsRecyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        mRecyclerAdapter = new GuestsRecyclerAdapter(getActivity(),
                AppStorage.getInstance().getEventDetailsModel().getGuestModelList());
        mRecyclerAdapter.setOnAdminActionsClickListener(this);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        initScrollListener();
        mRecyclerView.addOnScrollListener(mScrollListener);
        mScrollListener.setOnSimpleScrollListener(() -> {
            if (TextUtils.isEmpty(mSearchString) && mSearchMenuItem != null && mSearchMenuItem.isActionViewExpanded()) {
                mSearchMenuItem.collapseActionView();
            }
        });

        mLayoutManager.scrollToPosition(mScrollPosition);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (getActivity() == null) return;

        inflater.inflate(R.menu.search, menu);

        mSearchMenuItem = (MenuItemImpl) menu.findItem(R.id.search);
        if (mSearchMenuItem != null) {
            final SearchView searchView = new SearchView(getActivity());
            mSearchMenuItem.setActionView(searchView);

            Collection<TextView> textViewList = SearchViewUtil.findChildrenByClass(searchView, TextView.class);
            for (TextView textView : textViewList) {
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setHintTextColor(
                        ContextCompat.getColor(getContext(), R.color.search_color_hint));
                textView.setHint(getString(R.string.search_in_participants));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.guest_search_text_size));
                searchView.setMaxWidth(Integer.MAX_VALUE);

                textView.setTypeface(
                        Typeface.createFromAsset(getContext().getAssets(), "fonts/BasisGrotesquePro-Regular.ttf"));
                textView.setBackground(ContextCompat.getDrawable(getContext(),
                        R.drawable.ic_search_bg));
                textView.setPadding((int) getResources().getDimension(R.dimen.padding_medium),
                        0, (int) getResources().getDimension(R.dimen.padding_medium),
                        0);
            }

            searchView.setOnQueryTextListener(initSearchOnQueryListener());

            if (mSearchMenuItem.isActionViewExpanded())
                mSearchMenuItem.collapseActionView();

            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            if (closeButton != null)
                closeButton.setImageResource(R.drawable.ic_close);

            MenuItemCompat.setOnActionExpandListener(mSearchMenuItem, new MenuItemCompat.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {

                    ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(
                            new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimary)));

                    ((OnSearchGuestListener) getActivity()).onSearchOpen();

                    mRecyclerView.removeOnScrollListener(mScrollListener);
                    mSwipeRefreshLayout.setEnabled(false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ((OnSearchGuestListener) getActivity()).onSearchClosed();

                    mRecyclerView.addOnScrollListener(mScrollListener);
                    mRecyclerAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setEnabled(true);
                    return true;
                }

            });
        }
    }

    private SearchView.OnQueryTextListener initSearchOnQueryListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                doSearch(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        };
    }

    private void doSearch(String query) {
        mRecyclerAdapter.filterModels(query);
        mSearchString = query;
    }

    /**
     * инициализация листа для пагинации
     */
    private void initScrollListener() {
        mScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                ApiClient.getInstance().createService(PagesApiService.class).getGuests(mRecyclerAdapter.getPersonModels()
                        .get(mRecyclerAdapter.getPersonModels()
                                .size() - 1)
                        .getId())
                        .enqueue(new Callback<GuestPageModel>() {
                            @Override
                            public void onResponse(Call<GuestPageModel> call, Response<GuestPageModel> response) {
                                if (response != null && response.body() != null) {
                                    mRecyclerAdapter.addData(response.body().getGuestModelList());
                                    mRecyclerAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailure(Call<GuestPageModel> call, Throwable t) {

                            }
                        });
            }
        };
    }

    @Subscribe
    public void onUpdateGuests(EventUpdateGuests eventUpdateGuests) {
        updateList();
    }

    @Subscribe
    public void onUpdateHashTag(EventUpdateHashTag eventUpdateHashTag) {
        updateList();
    }

    @Subscribe
    public void onSearchEvent(EventSearchGuest eventSearchGuest) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                if (!TextUtils.isEmpty(mSearchString))
                    mRecyclerAdapter.searchResult(eventSearchGuest.mGuestModelList);
            });
    }

    private void updateList() {
        if (mRecyclerAdapter != null && getActivity() != null)
            getActivity().runOnUiThread(() -> {
                mRecyclerAdapter.setData(AppStorage.getInstance().getEventDetailsModel().getGuestModelList());
                mScrollListener.resetState();
            });
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mSearchMenuItem != null && mSearchMenuItem.isActionViewExpanded()) {
            mSearchMenuItem.collapseActionView();
        }
    }

    @Subscribe
    public void onUpdateFragment(EventUpdateFragments eventUpdateFragments) {
        mSwipeRefreshLayout.setRefreshing(false);
        updateList();
    }

    @Override
    public void onStop() {
        super.onStop();
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mScrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        Log.d(TAG, "onStop() called");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        EventBus.getDefault().post(new EventDetailActivity.RequestUpdateEvent());
    }

    @Override
    public void onBanUserClicked(GuestModel person) {
        BanDialog banDialog = BanDialog.getInstance(
                listener -> getCompositeDisposable().add(mAdminOptionsInteractor.postBan(person.getId()
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> mRecyclerAdapter.deletePerson(person),
                                throwable -> ((BaseActivity) getActivity()).showNetworkError(throwable))
                ),
                person,
                R.string.are_you_sure_you_want_to_ban
        );
        banDialog.show(getChildFragmentManager(), "BanDialog");
    }

    @Override
    public void onKickUserClicked(GuestModel person) {
        BanDialog banDialog = BanDialog.getInstance(
                listener -> {
                    WebSocketManager.getInstance().kickUser(getContext(), person.getId());
                    mRecyclerAdapter.deletePerson(person);
                },
                person,
                R.string.are_you_sure_you_want_to_kick
        );
        banDialog.show(getChildFragmentManager(), "BanDialog");
    }
}
