/*
 * Shows a poll's results as one VoteView row per answer, over the event's vote-result background,
 * and refreshes them live. The live item comes through setLiveItemModel and is read back from the
 * arguments in onCreate. onCreateView builds the view and registers on EventBus. When an update
 * names this item, onUpdatePool stores the new results and rebuilds the rows on the UI thread, and
 * onDestroyView unregisters.
 */
package ru.ellanex.ui.event.livedialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.live.base.LiveItemModel;
import ru.ellanex.api.model.live.pool.WSPoolModel;
import ru.ellanex.api.websocket.core.EventUpdatePool;
import ru.ellanex.core.AppStorage;
import ru.ellanex.widget.VoteView;

public class PoolFragmentDialog extends DialogFragment {
    private static final String LIVE_ITEM_MODEL_KEY = "LIVE_ITEM_MODEL_KEY";
    private LinearLayout mPoolContainer;

    private LiveItemModel mLiveItemModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in the arguments, so a dialog the system recreates has its model too.
        mLiveItemModel = (LiveItemModel) getArguments().getSerializable(LIVE_ITEM_MODEL_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so updates arrive only while the view
        // exists.
        EventBus.getDefault().register(this);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Toast;

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.dialog_pool, container, false);

        TextView poolQuestion = rootView.findViewById(R.id.poolQuestionTextView);
        mPoolContainer = rootView.findViewById(R.id.poolContainer);
        ImageView imgBG = rootView.findViewById(R.id.imgBG);

        poolQuestion.setText(mLiveItemModel.getMessage());
        initPool();

        // The background loads only when the event has branding and a non-empty vote-result
        // background path.
        if (AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getBrandingEventModel() != null) {
            String fullscreenBgPath = AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getBrandingEventModel().getVoteResultBG();
            if (!TextUtils.isEmpty(fullscreenBgPath)) {
                Glide.with(getActivity()).load(ApiClient.getLogoUrl(fullscreenBgPath)).into(imgBG);
            }
        }

        rootView.findViewById(R.id.closeBtn).setOnClickListener(view -> dismissAllowingStateLoss());
        rootView.findViewById(R.id.close_vote_btn).setOnClickListener(view -> dismissAllowingStateLoss());

        return rootView;
    }

    /**
     * Rebuilds the rows from scratch, clearing the container first so that repeated calls after
     * updates or rotation do not stack duplicate rows. Answer i is paired with result i index by
     * index. Each VoteView also gets the screen width in pixels and the full results list.
     */
    private void initPool() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);


        mPoolContainer.removeAllViews();
        for (int i = 0; i < mLiveItemModel.getPoolAnswers().size(); i++) {
            VoteView voteView = new VoteView(getActivity(),
                    mLiveItemModel.getPoolAnswers().get(i).getRu(), mLiveItemModel.getPoolResults().get(i), size.x, mLiveItemModel.getPoolResults());
            voteView.initVoteView(false, null, mLiveItemModel.isMulti());
            mPoolContainer.addView(voteView.getRootView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initDialogWindowSize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initDialogWindowSize();
        // The rows are rebuilt after a configuration change because the screen width given to each
        // VoteView changes, for example on rotation.
        initPool();
    }

    /**
     * Full display width, and the display height minus the top of the visible frame. For example,
     * 1920 minus 63 gives 1857.
     */
    private void initDialogWindowSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Rect rectangle = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels - rectangle.top;
        getDialog().getWindow().setLayout(displayWidth, displayHeight);
    }

    /**
     * Call this before showing the dialog, because onCreate reads the model only from these
     * arguments.
     */
    public void setLiveItemModel(LiveItemModel liveItemModel) {
        this.mLiveItemModel = liveItemModel;
        Bundle args = new Bundle();
        args.putSerializable(LIVE_ITEM_MODEL_KEY, liveItemModel);
        setArguments(args);
    }

    @Subscribe
    public void onUpdatePool(EventUpdatePool eventUpdatePool) {
        // The update applies only when its pool id equals this item's id. The new stats replace
        // the stored results, and the rows are rebuilt on the UI thread because EventBus delivers
        // on the posting thread by default.
        WSPoolModel wsUpdatePoolModel = eventUpdatePool.getWsUpdatePoolModel().getWsPoolModel();

        if (wsUpdatePoolModel != null &&
                wsUpdatePoolModel.getId().equals(mLiveItemModel.getId())) {
            mLiveItemModel.setPoolResults(wsUpdatePoolModel.getStats());
            getActivity().runOnUiThread(() -> initPool());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
