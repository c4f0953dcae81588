/*
 * Mirrors a JSON response whose keys Gson binds to fields through @SerializedName: a status code
 * and error text, the event itself, live messages, string-keyed polls and presentations,
 * statistics, chat threads, the current user, guests and archived events. Every field has a
 * getter. Only the statistics, chat list, user and guest list also have setters, so only those
 * four can be replaced after parsing. A key absent from the payload leaves its reference field
 * null, so callers must null-check each part before use.
 */
package ru.ellanex.api.model.eventdetails;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import ru.ellanex.api.model.chatlist.ChatItem;
import ru.ellanex.api.model.eventdetails.eventinner.EventInnerModel;
import ru.ellanex.api.model.eventdetails.guest.GuestModel;
import ru.ellanex.api.model.eventdetails.stat.EventStatModel;
import ru.ellanex.api.model.eventdetails.user.UserModel;
import ru.ellanex.api.model.live.base.LiveExtendedModel;
import ru.ellanex.api.model.live.pool.PoolModel;
import ru.ellanex.api.model.live.prez.PrezModel;

public class EventDetailsModel {

    /**
     * Boxed Integer, so a response without a code reads as null rather than 0.
     */
    @SerializedName("code")
    private Integer mCode;
    @SerializedName("error")
    private String mErrorMessage;

    @SerializedName("event")
    private EventInnerModel mEventInnerModel;

    @SerializedName("messages")
    private LiveExtendedModel mLiveExtendedModel;

    @SerializedName("allPoll")
    private Map<String, PoolModel> mPoolModelMap;

    /**
     * Presentations arrive under two separate keys, this list and the string-keyed map under
     * allPrezs, and the two are held independently.
     */
    @SerializedName("prezs")
    private List<PrezModel> mPrezs;

    @SerializedName("allPrezs")
    private Map<String, PrezModel> mPrezModelMap;

    @SerializedName("stat")
    private EventStatModel mEventStatModel;

    @SerializedName("threads")
    private List<ChatItem> mChatItemList;

    @SerializedName("user")
    private UserModel mUserModel;

    @SerializedName("guests")
    private List<GuestModel> mGuestModelList;

    /**
     * Archived events reuse EventInnerModel, the same type as the main event.
     */
    @SerializedName("arcEvents")
    private List<EventInnerModel> mHistoryEvents;

    public List<EventInnerModel> getHistoryEvents() {
        return mHistoryEvents;
    }

    /**
     * The only constructor; it takes the guest list, and every other field starts null.
     */
    public EventDetailsModel(List<GuestModel> mGuestModelList) {
        this.mGuestModelList = mGuestModelList;
    }
    public Map<String, PrezModel> getPrezModelMap() {
        return mPrezModelMap;
    }

    public EventInnerModel getEventInnerModel() {
        return mEventInnerModel;
    }


    public LiveExtendedModel getLiveExtendedModel() {
        return mLiveExtendedModel;
    }


    public Map<String, PoolModel> getPoolModelMap() {
        return mPoolModelMap;
    }

    public EventStatModel getEventStatModel() {
        return mEventStatModel;
    }

    public void setEventStatModel(EventStatModel eventStatModel) {
        this.mEventStatModel = eventStatModel;
    }

    public List<ChatItem> getChatItemList() {
        return mChatItemList;
    }

    public void setChatItemList(List<ChatItem> chatItemList) {
        this.mChatItemList = chatItemList;
    }

    public UserModel getUserModel() {
        return mUserModel;
    }

    public void setUserModel(UserModel userModel) {
        this.mUserModel = userModel;
    }

    public List<GuestModel> getGuestModelList() {
        return mGuestModelList;
    }

    public void setGuestModelList(List<GuestModel> guestModelList) {
        this.mGuestModelList = guestModelList;
    }

    public List<PrezModel> getPrezs() {
        return mPrezs;
    }

    public Integer getCode() {
        return mCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
