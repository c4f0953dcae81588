/*
 * Describes one guest as delivered in JSON and parceled between Android components: id, name,
 * avatar, event, active and online flags, ip, a nested GuestDetailsModel under "current", a list
 * under "_vcards" and an optional Hilight. The nested details feed the derived views isSpeaker and
 * getCurrentAvatar, which check for missing details before using them. Parceling writes and reads
 * the ten fields in one shared order, and equals, hashCode and toString all cover the same ten
 * fields.
 */
package ru.ellanex.api.model.eventdetails.guest;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuestModel implements Parcelable {

    /**
     * Role value that isSpeaker looks for; the match is exact and case-sensitive, since
     * List.contains relies on String.equals.
     */
    private static final String SPEAKER_ROLE = "speaker";

    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("avatar")
    private String mAvatar;
    @SerializedName("event")
    private String mEvent;
    @SerializedName("active")
    private boolean mIsActive;
    @SerializedName("online")
    private boolean mIsOnline;
    @SerializedName("ip")
    private String mIp;
    /**
     * Nested details read from the "current" key; may be null, which isSpeaker and
     * getCurrentAvatar check for, while setCurrentAvatar requires it to be set.
     */
    @SerializedName("current")
    private GuestDetailsModel mGuestDetailsModel;
    @SerializedName("_vcards")
    private List<String> mVcards;

    @SerializedName("hilight")
    private Hilight mHilightObj;

    public GuestModel() {
    }

    /**
     * Mirrors writeToParcel field by field; nested Parcelables are read with their own class
     * loader, and a null written by writeParcelable comes back as null.
     */
    protected GuestModel(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mAvatar = in.readString();
        mEvent = in.readString();
        mIsActive = in.readByte() != 0;
        mIsOnline = in.readByte() != 0;
        mIp = in.readString();
        mGuestDetailsModel = in.readParcelable(GuestDetailsModel.class.getClassLoader());
        mVcards = in.createStringArrayList();
        mHilightObj = in.readParcelable(Hilight.class.getClassLoader());
    }

    /**
     * True only when details exist, have a role list, and that list contains "speaker"; for
     * example roles ["guest", "speaker"] give true, while null details or null roles give false
     * instead of throwing.
     */
    public boolean isSpeaker() {
        return mGuestDetailsModel != null
                && mGuestDetailsModel.getRoles() != null
                && mGuestDetailsModel.getRoles().contains(SPEAKER_ROLE);
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public List<String> getVcards() {
        return mVcards;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    /**
     * Prefers the details avatar and falls back to the top-level avatar when details are absent or
     * their avatar is null or empty; for example a details avatar of "" with a top-level "a.png"
     * returns "a.png".
     */
    public String getCurrentAvatar() {
        if (mGuestDetailsModel != null) {
            // Возвращаем прошлый если текущий не существует
            return !TextUtils.isEmpty(mGuestDetailsModel.getAvatar()) ? mGuestDetailsModel.getAvatar() : getAvatar();
        } else {
            return getAvatar();
        }
    }

    /**
     * Writes into the nested details only, leaving the top-level avatar unchanged; the details
     * must be non-null or this throws NullPointerException.
     */
    public void setCurrentAvatar(String avatar) {
        mGuestDetailsModel.setAvatar(avatar);
    }

    public String getEvent() {
        return mEvent;
    }

    public void setEvent(String event) {
        this.mEvent = event;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive(boolean active) {
        this.mIsActive = active;
    }

    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        this.mIp = ip;
    }

    public GuestDetailsModel getGuestDetailsModel() {
        return mGuestDetailsModel;
    }

    public void setGuestDetailsModel(GuestDetailsModel guestDetailsModel) {
        this.mGuestDetailsModel = guestDetailsModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mAvatar);
        dest.writeString(mEvent);
        dest.writeByte(mIsActive ? (byte) 1 : 0);
        dest.writeByte(mIsOnline ? (byte) 1 : 0);
        dest.writeString(mIp);
        // Nested objects are written with the same flags; the order of these writes must match the
        // Parcel constructor exactly.
        dest.writeParcelable(mGuestDetailsModel, flags);
        dest.writeStringList(this.mVcards);
        dest.writeParcelable(this.mHilightObj, flags);
    }

    public Hilight getHilightObj() {
        return mHilightObj;
    }

    public void setHilightObj(Hilight hilightObj) {
        mHilightObj = hilightObj;
    }

    public static final Creator<GuestModel> CREATOR = new Creator<GuestModel>() {
        @Override
        public GuestModel createFromParcel(Parcel source) {
            return new GuestModel(source);
        }

        @Override
        public GuestModel[] newArray(int size) {
            return new GuestModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // GuestModel.
        if (o == null || getClass() != o.getClass()) return false;

        GuestModel that = (GuestModel) o;

        if (mIsActive != that.mIsActive) return false;
        if (mIsOnline != that.mIsOnline) return false;
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mAvatar != null ? !mAvatar.equals(that.mAvatar) : that.mAvatar != null) return false;
        if (mEvent != null ? !mEvent.equals(that.mEvent) : that.mEvent != null) return false;
        if (mIp != null ? !mIp.equals(that.mIp) : that.mIp != null) return false;
        // GuestDetailsModel and Hilight do not override equals, so these checks compare
        // references: a guest and its parceled copy, which holds newly created details, compare
        // unequal when details are present.
        if (mGuestDetailsModel != null ? !mGuestDetailsModel.equals(that.mGuestDetailsModel) : that.mGuestDetailsModel != null)
            return false;
        if (mVcards != null ? !mVcards.equals(that.mVcards) : that.mVcards != null) return false;
        return mHilightObj != null ? mHilightObj.equals(that.mHilightObj) : that.mHilightObj == null;

    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual multiply-by-31 scheme, nulls counting
        // as 0 and booleans as 1 or 0; a guest with every field null or false hashes to 0.
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mAvatar != null ? mAvatar.hashCode() : 0);
        result = 31 * result + (mEvent != null ? mEvent.hashCode() : 0);
        result = 31 * result + (mIsActive ? 1 : 0);
        result = 31 * result + (mIsOnline ? 1 : 0);
        result = 31 * result + (mIp != null ? mIp.hashCode() : 0);
        result = 31 * result + (mGuestDetailsModel != null ? mGuestDetailsModel.hashCode() : 0);
        result = 31 * result + (mVcards != null ? mVcards.hashCode() : 0);
        result = 31 * result + (mHilightObj != null ? mHilightObj.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GuestModel{" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", mEvent='" + mEvent + '\'' +
                ", mIsActive=" + mIsActive +
                ", mIsOnline=" + mIsOnline +
                ", mIp='" + mIp + '\'' +
                ", mGuestDetailsModel=" + mGuestDetailsModel +
                ", mVcards=" + mVcards +
                ", mHilightObj=" + mHilightObj +
                '}';
    }
}
