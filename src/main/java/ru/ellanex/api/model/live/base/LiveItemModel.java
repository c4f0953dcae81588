/*
 * Models one entry of the live feed, parsed by Gson, and tells the feed adapter which row layout
 * to use based on its type string. For poll entries the message and answers may arrive as JSON
 * text holding string maps, which the getters parse and reduce to one text through LanguageUtils.
 * The tpn list supplies three numbers, and initValues copies the first two into mutable P and T
 * counters that setCurrentValueP and compareTo work on. equals and hashCode include those
 * counters, so changing them changes the item's identity.
 */
package ru.ellanex.api.model.live.base;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.ellanex.api.model.eventdetails.Answers;
import ru.ellanex.api.model.live.base.pool.adapter.LivePoolAdapterFactory;
import ru.ellanex.api.model.live.base.pool.model.LivePoolAnswers;
import ru.ellanex.core.EllaNexApplication;
import ru.ellanex.helper.LanguageUtils;
import ru.ellanex.ui.event.adapter.LiveRecyclerAdapter;
import ru.ellanex.ui.event.models.live.LiveBaseModel;

public class LiveItemModel implements LiveBaseModel, Serializable {

    /**
     * These two type values are public; the private ones below are read only inside this class, by
     * getViewType and getMessage.
     */
    public static final String TYPE_VIDEO_HISTORIES = "video";
    public static final String TYPE_INSTAGRAM = "instagram";

    public static final int UPDATE_TIME = 5000;
    /**
     * Serves both as the default P when tpn is null and as the upper bound that setCurrentValueP
     * clamps to.
     */
    public static final int MIN_PRIORITY_P = 3;
    private static final String TYPE_REPORTAGE = "reportage";
    private static final String TYPE_POOL = "poll";
    private static final String TYPE_UPLOADED = "uploaded";
    private static final String TYPE_ALARM = "alarm";
    private static final String TYPE_PREZ = "presentation";
    private static final String TYPE_ADV = "advertising";
    private static final String TYPE_TWITTER = "twitter";
    private static final String TYPE_SQUARE = "square";
    @SerializedName("maxnum")
    private int mMaxNum;
    @SerializedName("slide")
    private int mSlide;
    @SerializedName("multi")
    private boolean multi;
    @SerializedName("imgpath")
    private ImgPathModel mImgPathModel;
    /**
     * No SerializedName binds these counters to a payload key; they stay 0 until initValues or the
     * mutators below set them.
     */
    private int mCurrentValueP = 0;
    private int mCurrentValueT = 0;

    @SerializedName("link")
    private String mLink;

    @SerializedName("sid")
    private String mSid;

    @SerializedName("id")
    private String mId;

    @SerializedName("type")
    private String mType;

    @SerializedName("event")
    private String mEvent;

    @SerializedName("photo")
    private String mPhoto;

    @SerializedName("author")
    private String mAuthor;

    @SerializedName("avatar")
    private String mAvatar;

    @SerializedName("deleted")
    private boolean mIsDeleted = false;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("ts")
    private long mTimeStamp;

    /**
     * Boxed, so a missing key stays null, which equals and hashCode treat as distinct from false.
     */
    @SerializedName("allowed")
    private Boolean mAllowed;

    /**
     * Read by position: index 0 is T, 1 is P and 2 is N in the getters below.
     */
    @SerializedName("tpn")
    private List<Integer> mTpn;

    /**
     * LivePoolAnswers exposes both an answers string and a structured list; getPoolAnswers decides
     * which one to use.
     */
    @SerializedName("answers")
    @JsonAdapter(LivePoolAdapterFactory.class)
    private LivePoolAnswers mPoolAnswers;

    @SerializedName("results")
    private List<Integer> mPoolResults;

    public boolean isMulti() {
        return multi;
    }

    public int getMaxNum() {
        return mMaxNum;
    }

    public ImgPathModel getImgPathModel() {
        return mImgPathModel;
    }

    /**
     * Gives 0 when tpn is null. A non-null tpn must have an entry at index 0, because get on a
     * shorter list throws IndexOutOfBoundsException.
     */
    public int getValueT() {
        return mTpn != null && mTpn.get(0) != null ? mTpn.get(0) : 0;
    }

    /**
     * Gives MIN_PRIORITY_P, 3, when tpn is null; a non-null tpn needs an entry at index 1.
     */
    public int getValueP() {
        return mTpn != null && mTpn.get(1) != null ? mTpn.get(1) : MIN_PRIORITY_P;
    }

    /**
     * Gives 10 when tpn is null; a non-null tpn needs an entry at index 2.
     */
    public int getValueN() {
        return mTpn != null && mTpn.get(2) != null ? mTpn.get(2) : 10;
    }

    /**
     * Copies P and T from tpn only when it has entries; with a null or empty list the counters
     * keep their current values. For example, tpn [5, 2, 10] sets P to 2 and T to 5.
     */
    public void initValues() {
        if (getTpn() != null && !getTpn().isEmpty()) {
            mCurrentValueP = getValueP();
            mCurrentValueT = getValueT();
        }
    }

    public int getCurrentValueT() {
        return mCurrentValueT;
    }

    /**
     * T changes by any amount without clamping, so it can go negative; setCurrentValueP also calls
     * increaseCurrentValueT.
     */
    public void decreaseCurrentValueT(int value) {
        mCurrentValueT -= value;
    }

    public void increaseCurrentValueT(int value) {
        mCurrentValueT += value;
    }

    public int getCurrentValueP() {
        return mCurrentValueP;
    }

    /**
     * Stores an in-range P as given, adds the base T from tpn to the running T and returns true.
     * Input below 0 stores 0 and input above MIN_PRIORITY_P stores 3, and both return false
     * without touching T. For example, with tpn [5, 2, 10] and T at 5, setCurrentValueP(1) makes P
     * 1 and T 10 and returns true, while setCurrentValueP(7) makes P 3 and returns false.
     */
    public boolean setCurrentValueP(int mCurrentValueP) {
        if (mCurrentValueP < 0) {
            this.mCurrentValueP = 0;
        } else if (mCurrentValueP > MIN_PRIORITY_P) {
            this.mCurrentValueP = MIN_PRIORITY_P;
            return false;
        } else {
            this.mCurrentValueP = mCurrentValueP;
            increaseCurrentValueT(getValueT());
            return true;
        }
        return false;
    }

    public String getSid() {
        return mSid;
    }

    public String getLink() {
        return mLink;
    }

    public String getId() {
        return mId;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public String getType() {
        return mType;
    }

    public String getEvent() {
        return mEvent;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getMessage() {
        // A null type makes this throw. For polls the stored message is JSON text of a string map,
        // parsed again on every call and reduced to one text by LanguageUtils. Other types return
        // the stored text unchanged.
        if (getType().equals(TYPE_POOL)) {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Gson gson = new Gson();
            LanguageUtils languageUtils = new LanguageUtils(EllaNexApplication.getAppContext());
            Map<String, String> answer = gson.fromJson(mMessage, type);
            return languageUtils.getPriorityIfExistsLanguage(answer);
        }
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public List<Integer> getTpn() {
        return mTpn;
    }

    /**
     * String-form answers are parsed as a list of language maps. Each chosen text goes into setRu
     * whatever its language. Otherwise the structured list is returned, or null without answers.
     */
    public ArrayList<Answers> getPoolAnswers() { //in case mPoolAnswers shrinked to string
        if (mPoolAnswers == null) {
            return null;
        }
        // A non-empty answers string wins over the structured list, even when both are present.
        if (!TextUtils.isEmpty(mPoolAnswers.getAnswersString())) {
            Type type = new TypeToken<List<Map<String, String>>>() {
            }.getType();
            Gson gson = new Gson();
            LanguageUtils languageUtils = new LanguageUtils(EllaNexApplication.getAppContext());
            List<Map<String, String>> answers = gson.fromJson(mPoolAnswers.getAnswersString(), type);
            ArrayList<Answers> result = new ArrayList<>();
            // Each call builds a new list with one Answers per map, keeping the JSON array order.
            for (Map<String, String> answer : answers) {
                Answers answer1 = new Answers();
                answer1.setRu(languageUtils.getPriorityIfExistsLanguage(answer));
                result.add(answer1);
            }
            return result;
        }
        return mPoolAnswers.getAnswers();
    }

    public List<Integer> getPoolResults() {
        return mPoolResults;
    }

    public void setPoolResults(List<Integer> poolResults) {
        this.mPoolResults = poolResults;
    }

    /**
     * Orders items by the current P counter alone, ascending. Items with equal P compare as 0 even
     * when equals says they differ.
     */
    public int compareTo(LiveItemModel o) {
        if (getCurrentValueP() > o.getCurrentValueP()) {
            return 1;
        } else if (getCurrentValueP() < o.getCurrentValueP()) {
            return -1;
        }
        return 0;
    }

    public String getVideoSrc() {
        return mVideoSrc;
    }

    @SerializedName("video_src")
    private String mVideoSrc;

    /**
     * Maps the type string to a LiveRecyclerAdapter view type; twitter and instagram use the photo
     * layout only when photo is non-empty. A null type makes the string switch throw, which is
     * caught, printed and reported to Crashlytics. That case, like an unknown type, returns -1.
     */
    @Override
    public int getViewType() {
        try {
            switch (mType) {
                case TYPE_ADV:
                case TYPE_SQUARE:
                    return LiveRecyclerAdapter.ADV_VIEW_TYPE;

                case TYPE_ALARM:
                    return LiveRecyclerAdapter.ORG_MESSAGE_VIEW_TYPE;

                case TYPE_REPORTAGE:
                case TYPE_UPLOADED:
                    return LiveRecyclerAdapter.BANNER_VIEW_TYPE;

                case TYPE_POOL:
                    return LiveRecyclerAdapter.VOTE_VIEW_TYPE;

                case TYPE_TWITTER:
                case TYPE_INSTAGRAM:
                    if (TextUtils.isEmpty(mPhoto))
                        return LiveRecyclerAdapter.TWITTER_HASH_TAG_VIEW_TYPE;
                    else return LiveRecyclerAdapter.TWITTER_PHOTO_VIEW_TYPE;

                case TYPE_VIDEO_HISTORIES:
                    return LiveRecyclerAdapter.VIDEO_HISTORIES_VIEW_TYPE;

                case TYPE_PREZ:
                    return LiveRecyclerAdapter.PRESENTATION_VIEW_TYPE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return -1;
    }

    /**
     * Reads mMessage directly rather than through getMessage, so poll entries show their raw JSON
     * text.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LiveItemModel{");
        sb.append("mPhoto='").append(mPhoto).append('\'');
        sb.append(", mMessage='").append(mMessage).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Compares the counters, flags, timestamp and most fields, leaving out multi and the video
     * source, as hashCode does. Message and poll answers go through their getters, so for polls
     * each comparison parses the JSON again and compares the parsed results.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LiveItemModel)) return false;

        LiveItemModel model = (LiveItemModel) o;

        if (getCurrentValueP() != model.getCurrentValueP()) return false;
        if (getCurrentValueT() != model.getCurrentValueT()) return false;
        if (isDeleted() != model.isDeleted()) return false;
        if (getTimeStamp() != model.getTimeStamp()) return false;
        if (mMaxNum != model.mMaxNum) return false;
        if (mSlide != model.mSlide) return false;
        if (getSid() != null ? !getSid().equals(model.getSid()) : model.getSid() != null) return false;
        if (getId() != null ? !getId().equals(model.getId()) : model.getId() != null) return false;
        if (getType() != null ? !getType().equals(model.getType()) : model.getType() != null) return false;
        if (getEvent() != null ? !getEvent().equals(model.getEvent()) : model.getEvent() != null)
            return false;
        if (getPhoto() != null ? !getPhoto().equals(model.getPhoto()) : model.getPhoto() != null)
            return false;
        if (getAuthor() != null ? !getAuthor().equals(model.getAuthor()) : model.getAuthor() != null)
            return false;
        if (getAvatar() != null ? !getAvatar().equals(model.getAvatar()) : model.getAvatar() != null)
            return false;
        if (getMessage() != null ? !getMessage().equals(model.getMessage()) : model.getMessage() != null)
            return false;
        if (mAllowed != null ? !mAllowed.equals(model.mAllowed) : model.mAllowed != null)
            return false;
        if (getTpn() != null ? !getTpn().equals(model.getTpn()) : model.getTpn() != null)
            return false;
        if (mImgPathModel != null ? !mImgPathModel.equals(model.mImgPathModel) : model.mImgPathModel != null)
            return false;
        if (getLink() != null ? !getLink().equals(model.getLink()) : model.getLink() != null)
            return false;
        if (getPoolAnswers() != null ? !getPoolAnswers().equals(model.getPoolAnswers()) : model.getPoolAnswers() != null)
            return false;
        return getPoolResults() != null ? getPoolResults().equals(model.getPoolResults()) : model.getPoolResults() == null;
    }

    /**
     * Combines the same fields as equals using the usual 31 multiplier, and folds the long
     * timestamp by XOR of its high and low halves. Because P and T are included, the hash changes
     * when the counters change, so an item must not be mutated while it is a HashMap key or a
     * HashSet member.
     */
    @Override
    public int hashCode() {
        int result = getCurrentValueP();
        result = 31 * result + getCurrentValueT();
        result = 31 * result + (getSid() != null ? getSid().hashCode() : 0);
        result = 31 * result + (getId() != null ? getId().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getEvent() != null ? getEvent().hashCode() : 0);
        result = 31 * result + (getPhoto() != null ? getPhoto().hashCode() : 0);
        result = 31 * result + (getAuthor() != null ? getAuthor().hashCode() : 0);
        result = 31 * result + (getAvatar() != null ? getAvatar().hashCode() : 0);
        result = 31 * result + (isDeleted() ? 1 : 0);
        result = 31 * result + (getMessage() != null ? getMessage().hashCode() : 0);
        result = 31 * result + (int) (getTimeStamp() ^ (getTimeStamp() >>> 32));
        result = 31 * result + (mAllowed != null ? mAllowed.hashCode() : 0);
        result = 31 * result + (getTpn() != null ? getTpn().hashCode() : 0);
        result = 31 * result + (mImgPathModel != null ? mImgPathModel.hashCode() : 0);
        result = 31 * result + mMaxNum;
        result = 31 * result + mSlide;
        result = 31 * result + (getLink() != null ? getLink().hashCode() : 0);
        result = 31 * result + (getPoolAnswers() != null ? getPoolAnswers().hashCode() : 0);
        result = 31 * result + (getPoolResults() != null ? getPoolResults().hashCode() : 0);
        return result;
    }
}
