/*
 * Drives the side menu. It shows the user's avatar and name from AppStorage, a row of
 * profile-viewer avatars fetched from the server and the list of past events, with buttons for
 * profile, other events and logout. Clicks go through onClick, and a new avatar from the profile
 * screen returns through onActivityResult. A tapped past event arrives as an EventBus message in
 * onItemClick. The close listener must be set before a close click arrives.
 */
package ru.ellanex.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.eventdetails.eventinner.EventInnerModel;
import ru.ellanex.api.model.profile.ProfileViewersModel;
import ru.ellanex.api.services.ProfileApiService;
import ru.ellanex.core.AppStorage;
import ru.ellanex.core.BaseActivity;
import ru.ellanex.ui.MainActivity;
import ru.ellanex.ui.event.EventCloseDrawer;
import ru.ellanex.ui.event.EventDetailActivity;
import ru.ellanex.ui.menu.adapter.UserEventRecyclerViewAdapter;
import ru.ellanex.ui.profile.ProfileActivity;
import ru.ellanex.ui.ticket.TicketActivity;

public class MenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code for the profile screen; onActivityResult reloads the avatar only for this code.
     */
    public static final int REQUEST_CODE = 10;

    /**
     * Result extra read for the new avatar URL when the profile screen returns.
     */
    public static final String NEW_AVATAR_URL = "new_avatar_url";

    private LayoutInflater mLayoutInflater;

    private OnCloseMenuListener mOnCloseMenuListener;

    /**
     * Replaced by the server's list on each successful viewer response.
     */
    private List<String> mUserImages = new ArrayList<>();

    private View mRootView;

    private UserEventRecyclerViewAdapter mUserEventsAdapter;

    private CircleImageView mCircleImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        mLayoutInflater = LayoutInflater.from(getContext());
        // init must run before loadVisitedEvents, which fills the adapter that init creates.
        init();
        loadVisitedEvents();
        // Pairs with unregister in onDestroyView, so a view created again registers again.
        EventBus.getDefault().register(this);
    }

    private void init() {
        mRootView.findViewById(R.id.containerProfile).setOnClickListener(this);
        mRootView.findViewById(R.id.logout).setOnClickListener(this);
        mRootView.findViewById(R.id.other_events).setOnClickListener(this);
        initProfileContainer();

        // Reads the stored event details directly, so AppStorage must already hold them, with a
        // user model, when the menu opens.
        mCircleImageView = mRootView.findViewById(R.id.profileImage);
        Glide.with(this).load(ApiClient.getLogoUrl(AppStorage.getInstance().getEventDetailsModel()
                .getUserModel().getCurrentAvatar())
        ).into(mCircleImageView);

        TextView tvUserName = mRootView.findViewById(R.id.user_name);
        tvUserName.setText(AppStorage.getInstance().getEventDetailsModel()
                .getUserModel().getUserDetailsModel().getName());

        RecyclerView recyclerView = mRootView.findViewById(R.id.usersEventsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mUserEventsAdapter = new UserEventRecyclerViewAdapter();
        recyclerView.setAdapter(mUserEventsAdapter);
        recyclerView.setFocusable(false);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }

    private void initProfileContainer() {
        // The answer can arrive after the fragment has left its activity, which is why onResponse
        // checks isAdded first.
        ProfileApiService profileApi = ApiClient.getInstance().createService(ProfileApiService.class);
        profileApi.getProfileViewers().enqueue(new Callback<ProfileViewersModel>() {
            @Override
            public void onResponse(Call<ProfileViewersModel> call, Response<ProfileViewersModel> response) {
                // Stops once the fragment is detached, since its views and the Glide context would
                // no longer be valid.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                if (response != null && response.body() != null) {
                    mUserImages = response.body().getLogoViewers();

                    LinearLayout container = mRootView.findViewById(R.id.userImageContainer);
                    // Each URL adds one inflated avatar to the row, and an empty list adds none.
                    for (String image : mUserImages) {
                        View imageContainer = mLayoutInflater.inflate(R.layout.item_image_profile, null);
                        CircleImageView imageView = imageContainer.findViewById(R.id.imageProfile);

                        Glide.with(getContext())
                                .load(ApiClient.getLogoUrl(image))
                                .into(imageView);
                        container.addView(imageContainer);
                    }
                }
            }

            // A failure leaves the viewer row empty without notice.
            @Override
            public void onFailure(Call<ProfileViewersModel> call, Throwable t) {

            }
        });
    }

    private void loadVisitedEvents() {
        List<EventInnerModel> previousEvents = AppStorage.getInstance().getEventDetailsModel().getHistoryEvents();
        // A null or empty history leaves the adapter as it was created.
        if (previousEvents != null && previousEvents.size() > 0) {
            mUserEventsAdapter.updateListWithNotify(previousEvents);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.closeMenu:
            case R.id.itemCurrentEventRoot:
                // Needs setOnCloseMenuListener to have been called first, or this throws
                // NullPointerException.
                mOnCloseMenuListener.closeMenu();
                break;

            case R.id.containerProfile: {
                Intent intent = new Intent(getContext(), ProfileActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            }

            case R.id.other_events: {
                // The drawer closes before the tickets screen starts. Its result comes back to
                // this fragment under MainActivity's request code.
                EventBus.getDefault().post(new EventCloseDrawer());
                Intent intent = new Intent(getContext(), TicketActivity.class);
                startActivityForResult(intent, MainActivity.REQUEST_CODE_TICKETS);
                break;
            }

            case R.id.logout: {
                // Progress is shown only when the host is a BaseActivity, and the same check
                // guards hiding it.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).showProgress();
                }
                ProfileApiService service = ApiClient.getInstance().createService(ProfileApiService.class);
                Call<Void> request = service.logout();
                // The answer may come after this fragment is detached, so it acts on this activity.
                Activity activity = getActivity();
                request.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Any HTTP reply, even an error status, counts as logged out. Local data
                        // is cleared, the drawer closes, and the activity is replaced by a new
                        // MainActivity started with CLEAR_TOP.
                        AppStorage.getInstance().logout(activity);
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).hideProgress();
                        }
                        EventBus.getDefault().post(new EventCloseDrawer());
                        activity.finish();
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // A failed call leaves the user logged in, and a BaseActivity host shows
                        // the error.
                        if (getActivity() instanceof BaseActivity) {
                            ((BaseActivity) getActivity()).hideProgress();
                            ((BaseActivity) getActivity()).showNetworkError(t);
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, so closing the profile screen without a new avatar
        // keeps the current image.
        if (data == null) return;

        if (requestCode == REQUEST_CODE) {
            if (data.getStringExtra(NEW_AVATAR_URL) != null) {
                Glide.with(this)
                        .load(data.getStringExtra(NEW_AVATAR_URL))
                        .into(mCircleImageView);
            }
        }
    }

    @Subscribe
    public void onItemClick(EventUserClickedOnEvent event) {
        EventBus.getDefault().post(new EventCloseDrawer());
        EventInnerModel innerModel = event.getEventInnerModel();
        // Events are compared by name, so picking the event already open only closes the drawer
        // and does not reopen it.
        if (innerModel.getName().equals(AppStorage.getInstance().getEventDetailsModel()
                .getEventInnerModel().getName())) {
            return;
        }
        Intent intent = EventDetailActivity.newIntent(getActivity(),
                innerModel.getName(),
                ""
        );
        Log.d("CHAT_PUSH_menu", "chatId +  + eventName");
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, onItemClick no longer runs, which matters because it starts activities
        // through getActivity.
        EventBus.getDefault().unregister(this);
    }

    public void setOnCloseMenuListener(OnCloseMenuListener onCloseMenuListener) {
        mOnCloseMenuListener = onCloseMenuListener;
    }

    /**
     * Called for the close and current-event clicks in onClick.
     */
    public interface OnCloseMenuListener {

        void closeMenu();
    }

}
