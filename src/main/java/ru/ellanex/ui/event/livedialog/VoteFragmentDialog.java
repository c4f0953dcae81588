/*
 * Shows one live-event poll as a full-window dialog and sends the user's answer to the server
 * through Retrofit. The poll comes from setVotePoolModel, which must be called before the dialog
 * is shown. That call also stores the poll id in the arguments, so onCreate can look the poll up
 * again in AppStorage after the system recreates the dialog. A single-choice poll is sent as soon
 * as one answer is tapped. A multi-choice poll collects the checked answer indexes in mVotes and
 * sends them when the vote button is pressed. A successful reply closes the dialog, and a failed
 * one shows a network toast. While its view exists the dialog is registered on EventBus, and it
 * closes itself when a removal event names the same poll id.
 */
package ru.ellanex.ui.event.livedialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.live.pool.MultiVotePostModel;
import ru.ellanex.api.model.live.pool.PoolModel;
import ru.ellanex.api.model.live.pool.VotePostModel;
import ru.ellanex.api.services.RetrofitApiService;
import ru.ellanex.api.websocket.EventRemoveVoting;
import ru.ellanex.core.AppStorage;

public class VoteFragmentDialog extends DialogFragment {

    /**
     * Argument key that keeps the poll id, so the dialog can restore its poll after recreation.
     */
    private static final String VOTE_ID_KEY = "VOTE_ID_KEY";

    /**
     * Indexes of the checked answers in multi-choice mode, kept as decimal strings; checking
     * answers 0 and 2 gives ["0","2"], and unchecking 0 then leaves ["2"]. An index is added only
     * when its box goes from unchecked to checked, so no index appears twice.
     */
    private ArrayList<String> mVotes = new ArrayList<>();

    private LayoutInflater mLayoutInflater;
    /**
     * Set directly by setVotePoolModel, or read from the stored poll map in onCreate when that
     * setter was not called on this instance.
     */
    private PoolModel mVotePoolModel;
    private LinearLayout mContainer;

    /**
     * Optional; it is called only after a successful single-choice vote, never after a
     * multi-choice one.
     */
    private OnVoteAppliedListener mOnVoteAppliedListener;

    /**
     * The new dialog has no arguments yet, so setVotePoolModel has to be called before it is
     * shown.
     */
    public static VoteFragmentDialog newInstance() {
        return new VoteFragmentDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflater used for the answer rows that onCreateView adds one by one.
        mLayoutInflater = LayoutInflater.from(getActivity());
        // A dialog the system recreates finds its poll again by the id kept in the arguments.
        if (mVotePoolModel == null) {
            mVotePoolModel = AppStorage.getInstance().getEventDetailsModel().getPoolModelMap().get(getArguments().getString(VOTE_ID_KEY));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so removal events reach the dialog
        // only while its view exists.
        EventBus.getDefault().register(this);

        // The no-title feature has to be requested before the window gets its content, which the
        // fragment sets only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The transparent window background lets only the layout's own shapes show; the toast
        // animation is used for opening and closing.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Toast;

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_voting, container, false);

        ((TextView) view.findViewById(R.id.poolQuestionTextView)).setText(mVotePoolModel.getQuestion());
        mContainer = view.findViewById(R.id.voteContainer);
        // Single-choice mode: one tappable text row per answer, and the tap itself sends the vote.
        if (!mVotePoolModel.isMulti()) {
            for (int i = 0; i < mVotePoolModel.getAnswers().size(); i++) {
                View item = mLayoutInflater.inflate(R.layout.dialog_vote_item, null);
                TextView tv = item.findViewById(R.id.voteItem);
                tv.setText(mVotePoolModel.getAnswers().get(i));
                mContainer.addView(item);
                // A copy of the loop variable, because the click lambda can capture only
                // effectively final values.
                int index = i;
                // The tap records the answer index on the poll stored in AppStorage, looked up by
                // id, and marks that poll inactive. It then greys the row as pressed and posts the
                // vote; tapping the third answer stores and sends 2.
                tv.setOnClickListener((view1) -> {
                    PoolModel poolModel = AppStorage.getInstance().getEventDetailsModel().getPoolModelMap().get(
                            mVotePoolModel.getVoteId());
                    poolModel.setVote(index);
                    poolModel.setActive(false);
                    tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.vote_item_bg_grey_pressed));
                    votePost(index);
                });
            }
        } else {
            // Multi-choice mode: answers are toggled in and out of mVotes, and the vote button
            // sends them all.
            Button voteButton = view.findViewById(R.id.vote_button);
            voteButton.setOnClickListener((view1) -> multiVotePost());
            for (int i = 0; i < mVotePoolModel.getAnswers().size(); i++) {
                View item = mLayoutInflater.inflate(R.layout.dialog_multi_vote_item, null);
                View frame = item.findViewById(R.id.bg);
                TextView tvAnswerText = item.findViewById(R.id.voteTxt);
                CheckBox checkBox = item.findViewById(R.id.check_box_answer);
                tvAnswerText.setText(mVotePoolModel.getAnswers().get(i));
                int index = i;
                // The box state is read before it is flipped, so true here means the user is
                // unchecking. Removing the last index hides the vote button, and adding any index
                // shows it.
                frame.setOnClickListener((v) -> {
                    boolean isChecked = checkBox.isChecked();
                    checkBox.setChecked(!isChecked);
                    if (isChecked) {
                        mVotes.remove(String.valueOf(index));
                        if (mVotes.isEmpty()) {
                            voteButton.setVisibility(View.INVISIBLE);
                        }
                        frame.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.vote_item_bg_grey));
                    } else {
                        mVotes.add(String.valueOf(index));
                        voteButton.setVisibility(View.VISIBLE);
                        frame.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.vote_item_bg_pink));
                    }
                });
                mContainer.addView(item);
            }
        }

        // The branding background is optional; it is loaded only when a branding model exists and
        // its vote background path is not empty. ApiClient.getLogoUrl turns that path into the
        // address Glide loads.
        if (AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getBrandingEventModel() != null) {
            ImageView imgBG = view.findViewById(R.id.imgBG);
            String url = AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getBrandingEventModel().getVoteBG();
            if (!TextUtils.isEmpty(url)) {
                Glide.with(getActivity()).load(ApiClient.getLogoUrl(url)).into(imgBG);
            }
        }

        View closeBtn = view.findViewById(R.id.closeBtn);
        // dismissAllowingStateLoss closes the dialog even if the activity has already saved its
        // state.
        closeBtn.setOnClickListener((view1) -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is sized again on every resume and on configuration changes, because rotation
        // changes the display size.
        initDialogWindowSize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initDialogWindowSize();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends one single-choice answer as a decimal string, together with the poll id and the event
     * name; answer index 2 is sent as "2".
     */
    private void votePost(int answer) {
        VotePostModel votePostModel = new VotePostModel(mVotePoolModel.getVoteId(),
                Integer.toString(answer), AppStorage.getInstance().getEventName());
        ApiClient.getInstance().createService(RetrofitApiService.class).postVote(votePostModel).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // An error status means the vote was not taken, as a failure does.
                if (!response.isSuccessful()) {
                    // An error status goes through onFailure, so it gets the same toast and row
                    // reset as a network failure.
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The dialog stays on screen for 700 ms with the tapped row shown pressed, then
                // closes and notifies the listener. new Handler() binds to the thread running this
                // callback, which for Retrofit on Android is the main thread.
                new Handler().postDelayed(() -> {
                            VoteFragmentDialog.this.dismissAllowingStateLoss();
                            if (mOnVoteAppliedListener != null)
                                mOnVoteAppliedListener.onVoteApplied();
                        }
                        , 700);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // The dialog may have been closed meanwhile.
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                // Resets every answer row to the plain grey background so the user can tap again;
                // children without a voteItem view are skipped.
                for (int i = 0; i < mContainer.getChildCount(); i++) {
                    TextView tv = (TextView) mContainer.getChildAt(i).findViewById(R.id.voteItem);
                    if (tv != null) {
                        tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.vote_item_bg_grey));
                    }
                }
            }
        });
    }

    /**
     * Marks the held poll inactive, then sends all indexes collected in mVotes, for example
     * ["0","2"], with the poll id and the event name.
     */
    private void multiVotePost() {
        mVotePoolModel.setActive(false);
        MultiVotePostModel votePostModel = new MultiVotePostModel(mVotePoolModel.getVoteId(), mVotes,
                AppStorage.getInstance().getEventName());

        ApiClient.getInstance().createService(RetrofitApiService.class).postVoteMulti(votePostModel).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // An error status means the vote was not taken: the dialog stays open to retry.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // On success the dialog closes at once; unlike the single-choice path, the
                // listener is not called.
                VoteFragmentDialog.this.dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // The dialog may have been closed meanwhile.
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Makes the dialog the full display width and the display height minus the top of the visible
     * frame. For a 1080×1920 display with the frame starting at 63 px, the window becomes
     * 1080×1857.
     */
    private void initDialogWindowSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Rect rectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        height -= rectangle.top;
        getDialog().getWindow().setLayout(width, height);
    }

    /**
     * Keeps the poll and writes its id into a new arguments bundle, which replaces any earlier
     * arguments; this is what onCreate reads after the dialog is recreated.
     */
    public void setVotePoolModel(PoolModel votePoolModel) {
        mVotePoolModel = votePoolModel;
        Bundle args = new Bundle();
        args.putString(VOTE_ID_KEY, votePoolModel.getVoteId());
        setArguments(args);
    }

    @Subscribe
    public void onRemoveVoting(EventRemoveVoting eventRemoveVoting) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (eventRemoveVoting.getWSVotingModel().getPoolModel() != null && !TextUtils.isEmpty(eventRemoveVoting.getWSVotingModel().getPoolModel().getVoteId()) && eventRemoveVoting.getWSVotingModel().getPoolModel().getVoteId().equals(mVotePoolModel.getVoteId())) {
                    VoteFragmentDialog.this.dismissAllowingStateLoss();
                }
            });
        }
    }

    public void setOnVoteAppliedListener(OnVoteAppliedListener voteAppliedListener) {
        mOnVoteAppliedListener = voteAppliedListener;
    }

    /**
     * Callback told that a single-choice vote was accepted and the dialog has started closing.
     */
    public interface OnVoteAppliedListener {
        void onVoteApplied();
    }
}
