/*
 * Shows a poll question with one text field per answer slot, each with a count of remaining
 * characters, and a vote button that posts all the answers in one request. The poll comes from
 * setVotePoolModel or, after recreation, from the event's poll map in AppStorage by the id kept in
 * the arguments. While its view exists the fragment is registered on EventBus. It closes itself
 * when a removal event names its poll, and also when the post succeeds.
 */
package ru.ellanex.ui.event.livedialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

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
import ru.ellanex.api.services.RetrofitApiService;
import ru.ellanex.api.websocket.EventRemoveVoting;
import ru.ellanex.core.AppStorage;
import ru.ellanex.widget.CEditText;
import ru.ellanex.widget.CTextView;

public class CloudVoteDialogFragment extends DialogFragment {

    private static final String VOTE_ID_KEY = "VOTE_ID_KEY";

    /**
     * Inflater from the activity, used to build the answer rows.
     */
    private LayoutInflater mLayoutInflater;
    private LinearLayout mContainer;
    private PoolModel mVotePoolModel;
    private ArrayList<String> mVotes = new ArrayList<>();
    private OnVoteAppliedListener mOnVoteAppliedListener;

    public static CloudVoteDialogFragment newInstance() {
        return new CloudVoteDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(getActivity());
        // A dialog the system recreates finds its poll again by the id kept in the arguments.
        if (mVotePoolModel == null) {
            // This lookup only runs when setVotePoolModel has not already filled the field.
            mVotePoolModel = AppStorage.getInstance().getEventDetailsModel().getPoolModelMap().get(getArguments().getString(VOTE_ID_KEY));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView, so the subscription
        // lasts exactly as long as the view. EventBus throws if the same object registers twice
        // without unregistering.
        EventBus.getDefault().register(this);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Toast;

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.dialog_cloud_voting, container, false);

        TextView poolQuestion = rootView.findViewById(R.id.poolQuestionTextView);
        poolQuestion.setText(mVotePoolModel.getQuestion());
        mContainer = rootView.findViewById(R.id.voteContainer);

        Button voteButton = rootView.findViewById(R.id.vote_button);
        voteButton.setOnClickListener(view -> cloudVote());

        // Adds one row per answer slot, in order: a poll whose getCount is 3 gets three text
        // fields in voteContainer.
        for (int i = 0; i < mVotePoolModel.getCount(); i++) {
            final View view = mLayoutInflater.inflate(R.layout.dialog_cloud_vote_item, null);
            final CEditText voteItem = view.findViewById(R.id.voteItem);
            final CTextView counter = view.findViewById(R.id.count);
            // Each watcher holds its own row's counter, so typing in one field changes only that
            // row's count. For example, typing "hello" shows 15.
            voteItem.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // remaining characters of the 20-character limit
                    counter.setText(String.format("%d", 20 - s.length()));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            mContainer.addView(view);
        }

        rootView.findViewById(R.id.closeBtn).setOnClickListener(view -> dismissAllowingStateLoss());

        return rootView;
    }

    /**
     * Collects the answers in row order by walking voteContainer's children. It expects each row's
     * root to be a ConstraintLayout whose first child is the text field, and it skips any other
     * child. An empty field adds an empty string, so the list has one entry per row.
     */
    private ArrayList<String> createVotingModel() {
        ArrayList<String> postMultiVotingList = new ArrayList<>();
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View view = mContainer.getChildAt(i);
            if (view instanceof ConstraintLayout) {
                ConstraintLayout layout = (ConstraintLayout) view;
                CEditText editText = (CEditText) layout.getChildAt(0);
                postMultiVotingList.add(editText.getText().toString());
            }
        }
        return postMultiVotingList;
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void cloudVote() {
        // The stored poll is marked inactive before the request is sent, so it stays inactive even
        // when the post fails.
        mVotePoolModel.setActive(false);

        // The body carries the poll id, the answers in row order and the event name from
        // AppStorage.
        MultiVotePostModel multiVotePostModel =
                new MultiVotePostModel(mVotePoolModel.getVoteId(), createVotingModel(), AppStorage.getInstance().getEventName());
        ApiClient.getInstance().createService(RetrofitApiService.class).postVoteMulti(multiVotePostModel).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A success closes the dialog. An error status, like a network failure, keeps it
                // open and shows a toast.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dismissAllowingStateLoss();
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
     * Same sizing as the other live dialogs: full display width, and the display height minus the
     * top of the visible frame. For example, 1920 minus 63 gives 1857. It is recomputed on resume
     * and on each configuration change.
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
     * Call this before showing the dialog. The poll's id goes into the arguments, and it is the
     * only thing a recreated dialog has to find its poll again.
     */
    public void setVotePoolModel(PoolModel votePoolModel) {
        this.mVotePoolModel = votePoolModel;
        Bundle args = new Bundle();
        args.putString(VOTE_ID_KEY, votePoolModel.getVoteId());
        setArguments(args);
    }

    /**
     * EventBus calls this on the posting thread by default, so the check and the dismissal move to
     * the UI thread, and they are skipped when no activity is attached. The dialog closes only
     * when the removed poll has a non-empty id equal to this poll's id.
     */
    @Subscribe
    public void onRemoveVoting(EventRemoveVoting removeVoting) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (removeVoting.getWSVotingModel().getPoolModel() != null &&
                        !TextUtils.isEmpty(removeVoting.getWSVotingModel().getPoolModel().getVoteId()) &&
                        removeVoting.getWSVotingModel().getPoolModel().getVoteId().equals(mVotePoolModel.getVoteId())) {
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    public void setOnVoteAppliedListener(OnVoteAppliedListener onVoteAppliedListener) {
        this.mOnVoteAppliedListener = onVoteAppliedListener;
    }

    public interface OnVoteAppliedListener {
        void onVoteApplied();
    }
}
