/*
 * Holds a set of guest detail fields that Gson fills from the JSON keys named in each
 * @SerializedName, and that Android moves between components through Parcel. writeToParcel and the
 * Parcel constructor must handle the nine fields in one fixed order, because Parcel reads values
 * back by position rather than by name. GuestModel nests an instance under the "current" key and
 * reads its roles and avatar.
 */
package ru.ellanex.api.model.eventdetails.guest;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuestDetailsModel implements Parcelable {

    @SerializedName("name")
    private String mName;
    @SerializedName("uid")
    private String mUid;
    @SerializedName("event")
    private String mEvent;
    @SerializedName("subscribed")
    private boolean mIsSubscribed;
    @SerializedName("company")
    private String mCompany;
    @SerializedName("services")
    private String mServices;
    @SerializedName("interests")
    private String mInterests;
    /**
     * Filled from a JSON array under the singular key "role"; GuestModel.isSpeaker searches it for
     * "speaker", and it stays null when the key is absent.
     */
    @SerializedName("role")
    private List<String> mRoles;
    @SerializedName("avatar")
    private String mAvatar;

    public String getAvatar() {
        return mAvatar;
    }

    public List<String> getRoles() {
        return mRoles;
    }

    /**
     * Used by Gson and by callers building an instance by hand; every field stays null or false
     * until set.
     */
    public GuestDetailsModel() {
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getEvent() {
        return mEvent;
    }

    public void setEvent(String event) {
        this.mEvent = event;
    }

    public boolean isSubscribed() {
        return mIsSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.mIsSubscribed = subscribed;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        this.mCompany = company;
    }

    public String getServices() {
        return mServices;
    }

    public void setServices(String services) {
        this.mServices = services;
    }

    public String getInterests() {
        return mInterests;
    }

    public void setInterests(String interests) {
        this.mInterests = interests;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeString(this.mUid);
        dest.writeString(this.mEvent);
        // The flag travels as one byte, 1 for true and 0 for false, and the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.mIsSubscribed ? (byte) 1 : (byte) 0);
        dest.writeString(this.mCompany);
        dest.writeString(this.mServices);
        dest.writeString(this.mInterests);
        // The role list sits between interests and avatar, so createStringArrayList must be called
        // at the same point when reading.
        dest.writeStringList(this.mRoles);
        dest.writeString(this.mAvatar);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side would
     * shift every later value into the wrong field.
     */
    protected GuestDetailsModel(Parcel in) {
        this.mName = in.readString();
        this.mUid = in.readString();
        this.mEvent = in.readString();
        this.mIsSubscribed = in.readByte() != 0;
        this.mCompany = in.readString();
        this.mServices = in.readString();
        this.mInterests = in.readString();
        this.mRoles = in.createStringArrayList();
        this.mAvatar = in.readString();
    }

    /**
     * Required by Parcelable so Parcel can rebuild single instances and arrays of this class.
     */
    public static final Creator<GuestDetailsModel> CREATOR = new Creator<GuestDetailsModel>() {
        @Override
        public GuestDetailsModel createFromParcel(Parcel source) {
            return new GuestDetailsModel(source);
        }

        @Override
        public GuestDetailsModel[] newArray(int size) {
            return new GuestDetailsModel[size];
        }
    };
}
