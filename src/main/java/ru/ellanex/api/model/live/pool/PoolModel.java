/*
 * Gson model of one poll as received, holding the vote id, the question, the answers in plain or
 * per-language form, state flags, exclusions, links, stats and the current vote. The question and
 * answers fields go through their own adapter factories. getQuestion and getAnswers flatten both
 * of them to plain strings and resolve map forms with LanguageUtils, building it from the
 * application context on every call.
 */
package ru.ellanex.api.model.live.pool;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.ellanex.api.model.live.pool.answer.AnswerPoolAdapterFactory;
import ru.ellanex.api.model.live.pool.answer.model.AnswerModel;
import ru.ellanex.api.model.live.pool.question.adapter.QuestionPoolAdapterFactory;
import ru.ellanex.api.model.live.pool.question.model.QuestionModel;
import ru.ellanex.core.EllaNexApplication;
import ru.ellanex.helper.LanguageUtils;

public class PoolModel {
    @SerializedName(value = "count")
    private int count;

    @SerializedName(value = "vtid")
    private String mVoteId;

    @JsonAdapter(QuestionPoolAdapterFactory.class)
    @SerializedName(value = "question")
    private QuestionModel mQuestion;

    @JsonAdapter(AnswerPoolAdapterFactory.class)
    @SerializedName(value = "answers")
    private AnswerModel mAnswers;

    @SerializedName(value = "isActive")
    private boolean mIsActive;

    @SerializedName(value = "except")
    private List<String> mExcepts;

    /**
     * Declared as Object so that Gson accepts whatever JSON value comes under vote; Gson's default
     * Object handling turns a JSON number into a Double.
     */
    @SerializedName(value = "vote")
    private Object mVote;

    @SerializedName(value = "type")
    private String type;

    @SerializedName(value = "multi")
    private boolean mIsMulti;

    @SerializedName(value = "online")
    private boolean mIsOnline;

    @SerializedName(value = "stat")
    private List<Integer> mStats;

    @SerializedName(value = "links")
    private List<String> mLinks;


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getVoteId() {
        return mVoteId;
    }

    /**
     * Non-empty plain text takes priority; otherwise one value is chosen from the question map by
     * LanguageUtils' priority lookup. mQuestion must already have been set by deserialization.
     */
    public String getQuestion() {
        return TextUtils.isEmpty(mQuestion.getQuestion())
                ? new LanguageUtils(EllaNexApplication.getAppContext()).getPriorityIfExistsLanguage(mQuestion.getQuestionsMap())
                : mQuestion.getQuestion();
    }

    /**
     * A plain list is returned as the stored list itself. A map list is resolved entry by entry,
     * so two maps give two strings in the same order. With neither form set, or no answers field
     * at all, a new empty list is returned.
     */
    public List<String> getAnswers() {
        List<String> tempList = new ArrayList<>();

        if (mAnswers != null && mAnswers.getAnswersList() != null)
            return mAnswers.getAnswersList();
        else if (mAnswers != null && mAnswers.getAnswersMap() != null) {
            for (Map<String, String> item : mAnswers.getAnswersMap()) {
                String priorityLanguage = new LanguageUtils(EllaNexApplication.getAppContext()).getPriorityIfExistsLanguage(item);
                tempList.add(priorityLanguage);
            }

            return tempList;
        } else
            return tempList;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public List<Integer> getStats() {
        return mStats;
    }

    public List<String> getLinks() {
        return mLinks;
    }

    public Object getVote() {
        return mVote;
    }

    /**
     * Stores the Integer in the Object field and returns it, so after this call getVote yields an
     * Integer and no longer the value Gson parsed.
     */
    public Object setVote(Integer mVote) {
        return this.mVote = mVote;
    }

    public void setActive(boolean active) {
        mIsActive = active;
    }

    public List<String> getExcepts() {
        return mExcepts;
    }

    public void setExcepts(List<String> mExcepts) {
        this.mExcepts = mExcepts;
    }

    public boolean isMulti() {
        return mIsMulti;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
