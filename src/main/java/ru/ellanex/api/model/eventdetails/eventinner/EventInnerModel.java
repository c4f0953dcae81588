/*
 * Maps one event's JSON object: names, logo, start time, two kinds of tags, statistics, branding,
 * a users value, two flags and a string-keyed map of Admin entries. EventDetailsModel holds one of
 * these as the current event and a list of them as archived events. Parsing recurses into
 * ServiceTags, EventStatModel, BrandingEventModel and Admin for the nested objects.
 */
package ru.ellanex.api.model.eventdetails.eventinner;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

import ru.ellanex.api.model.eventdetails.stat.EventStatModel;

public class EventInnerModel {

    @SerializedName("name")
    private String mName;

    /**
     * There are two tag fields: the tags object binds to ServiceTags, while the _tags array binds
     * to a plain string list.
     */
    @SerializedName("tags")
    private ServiceTags mServiceTags;

    @SerializedName("statistic")
    private EventStatModel mEventStatModel;

    @SerializedName("branding")
    private BrandingEventModel mBrandingEventModel;

    /**
     * Primitive long, so an absent startAt reads as 0.
     */
    @SerializedName("startAt")
    private long mStartAtDate;

    @SerializedName("_tags")
    private List<String> mTags;

    /**
     * Declared as Object, so any JSON shape is accepted. With Gson, a number here arrives as a
     * Double, while setUsers stores an Integer. Callers must check the runtime type before
     * casting.
     */
    @SerializedName("users")
    private Object mUsers;

    @SerializedName("logo")
    private String mLogo;

    @SerializedName("viewName")
    private String mViewName;

    @SerializedName("noguests")
    private boolean mIsNoGuests;

    @SerializedName("archived")
    private boolean mIsArchived;

    @SerializedName("orgchatData")
    private HashMap<String,Admin> mOrgchatData;

    public ServiceTags getServiceTags() {
        return mServiceTags;
    }

    public void setServiceTags(ServiceTags serviceTags) {
        this.mServiceTags = serviceTags;
    }

    public boolean isArchived() {
        return mIsArchived;
    }

    public EventStatModel getEventStatModel() {
        return mEventStatModel;
    }
    public String getLogo() {
        return mLogo;
    }
    public String getViewName() {
        return mViewName;
    }
    public long getStartAtDate() {
        return mStartAtDate;
    }

    public String getName() {
        return mName;
    }

    public BrandingEventModel getBrandingEventModel() {
        return mBrandingEventModel;
    }

    public void setBrandingEventModel(BrandingEventModel brandingEventModel) {
        this.mBrandingEventModel = brandingEventModel;
    }

    public List<String> getTags() {
        return mTags;
    }

    public void setTags(List<String> tags) {
        this.mTags = tags;
    }

    public Object getUsers() {
        return mUsers;
    }

    public void setUsers(Integer users) {
        this.mUsers = users;
    }

    public boolean isNoGuests() {
        return mIsNoGuests;
    }

    public void setNoGuests(boolean isNoGuests) {
        this.mIsNoGuests = isNoGuests;
    }

    public HashMap<String, Admin> getOrgChatData() {
        return mOrgchatData;
    }
}
