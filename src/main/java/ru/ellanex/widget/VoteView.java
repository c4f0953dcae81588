package ru.ellanex.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import ru.ellanex.R;

/**
 * Builds one poll answer row: the answer text and a bar whose length shows the answer's share of
 * the votes. A single-choice poll shows the share of all votes in percent; a multi-choice poll,
 * where one voter can pick several answers, shows the vote count against the leading answer.
 */
public class VoteView {

    private final Context mContext;
    private final String mAnswerText;
    private final int mResult;
    private final int mScreenWidth;
    private final List<Integer> mAllResults;

    private View mRootView;

    public VoteView(Context context, String answerText, int result, int screenWidth, List<Integer> allResults) {
        mContext = context;
        mAnswerText = answerText;
        mResult = result;
        mScreenWidth = screenWidth;
        mAllResults = allResults;
    }

    /**
     * Fills existingView when it is a row built earlier by a VoteView, otherwise inflates a new
     * row. The compact form is the one shown inside a live feed card.
     */
    public void initVoteView(boolean isCompact, View existingView, boolean isMulti) {
        mRootView = existingView != null ? existingView
                : LayoutInflater.from(mContext).inflate(R.layout.view_vote, null, false);

        Resources res = mContext.getResources();
        TextView answerView = mRootView.findViewById(R.id.vote_answer);
        TextView resultView = mRootView.findViewById(R.id.vote_result);
        View barView = mRootView.findViewById(R.id.vote_bar);

        int textColor = ContextCompat.getColor(mContext, isCompact ? R.color.vote_text_compact : R.color.vote_text);
        float textSize = res.getDimension(isCompact ? R.dimen.vote_text_size_compact : R.dimen.vote_text_size);
        answerView.setTextColor(textColor);
        resultView.setTextColor(textColor);
        answerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        answerView.setText(mAnswerText);

        int total = 0;
        int max = 0;
        if (mAllResults != null) {
            for (Integer value : mAllResults) {
                if (value != null) {
                    total += value;
                    max = Math.max(max, value);
                }
            }
        }

        float share;
        if (isMulti) {
            share = max > 0 ? (float) mResult / max : 0f;
            resultView.setText(String.valueOf(mResult));
        } else {
            share = total > 0 ? (float) mResult / total : 0f;
            resultView.setText(res.getString(R.string.vote_percent, Math.round(share * 100)));
        }

        int reserved = res.getDimensionPixelSize(isCompact ? R.dimen.vote_bar_reserved_compact : R.dimen.vote_bar_reserved);
        int maxBarWidth = Math.max(0, mScreenWidth - reserved);
        ViewGroup.LayoutParams params = barView.getLayoutParams();
        params.width = Math.max(res.getDimensionPixelSize(R.dimen.vote_bar_min_width), Math.round(maxBarWidth * share));
        params.height = res.getDimensionPixelSize(isCompact ? R.dimen.vote_bar_height_compact : R.dimen.vote_bar_height);
        barView.setLayoutParams(params);
    }

    public View getRootView() {
        return mRootView;
    }
}
