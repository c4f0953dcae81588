/*
 * Describes one event for a list screen. Gson fills the start and end times, names, locale, logo,
 * geo data and a QR flag, while the live, closed or soon status is set through its setter. The
 * whole object, status included, can cross components as a Parcel, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package ru.ellanex.api.model.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EventListModel implements Parcelable {

    @SerializedName("startAt")
    private long mStartDate;

    @SerializedName("endAt")
    private long mEndDate;

    @SerializedName("name")
    private String mName;

    @SerializedName("viewName")
    private String mViewName;

    @SerializedName("locale")
    private String mLocale;

    @SerializedName("logo")
    private String mLogo;

    @SerializedName("geo")
    private GeoModel mGeo;

    /**
     * Has no serialized name and is carried in a Parcel by ordinal, or as -1 when unset.
     */
    private EventStatus mEventStatus;

    @SerializedName("qr_landing")
    private boolean mIsQrButtonShow;


    public EventListModel() {
    }

    /**
     * Fills only the start date, the two names and the logo; the end date stays 0, locale, geo and
     * status stay null, and the QR flag stays false.
     */
    public EventListModel(long startDate, String name, String viewName, String logo){
        mStartDate = startDate;
        mName = name;
        mViewName = viewName;
        mLogo = logo;
    }

    public long getStartDate() {
        return mStartDate;
    }

    public long getEndDate() {
        return mEndDate;
    }

    public String getName() {
        return mName;
    }

    public String getViewName() {
        return mViewName;
    }

    public String getLocale() {
        return mLocale;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setStartDate(long mStartDate) {
        this.mStartDate = mStartDate;
    }

    public void setEndDate(long mEndDate) {
        this.mEndDate = mEndDate;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setViewName(String mViewName) {
        this.mViewName = mViewName;
    }

    public void setLocale(String mLocale) {
        this.mLocale = mLocale;
    }

    public void setLogo(String mLogo) {
        this.mLogo = mLogo;
    }

    public EventStatus getEventStatus() {
        return mEventStatus;
    }

    public void setEventStatus(EventStatus eventStatus) {
        mEventStatus = eventStatus;
    }

    public boolean isQrButtonShow() {
        return mIsQrButtonShow;
    }

    public void setQrButtonShow(boolean qrButtonShow) {
        this.mIsQrButtonShow = qrButtonShow;
    }

    public GeoModel getGeo() {
        return mGeo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mStartDate);
        dest.writeLong(this.mEndDate);
        dest.writeString(this.mName);
        dest.writeString(this.mViewName);
        dest.writeString(this.mLocale);
        dest.writeString(this.mLogo);
        dest.writeParcelable(this.mGeo, flags);
        // Null becomes -1 and any other status its position, so CLOSED is written as 1.
        dest.writeInt(this.mEventStatus == null ? -1 : this.mEventStatus.ordinal());
        dest.writeInt(this.mIsQrButtonShow? 1 : 0);
    }

    protected EventListModel(Parcel in) {
        this.mStartDate = in.readLong();
        this.mEndDate = in.readLong();
        this.mName = in.readString();
        this.mViewName = in.readString();
        this.mLocale = in.readString();
        this.mLogo = in.readString();
        // GeoModel's class loader lets the Parcel recreate that type; a null geo written above
        // comes back as null.
        this.mGeo = in.readParcelable(GeoModel.class.getClassLoader());
        int tmpMEventStatus = in.readInt();
        // Maps the int back by its position in values(), so 1 gives CLOSED again; reordering the
        // enum constants changes which status an ordinal names.
        this.mEventStatus = tmpMEventStatus == -1 ? null : EventStatus.values()[tmpMEventStatus];
        // The flag travels as 1 or 0, and only 1 reads back as true.
        this.mIsQrButtonShow = in.readInt() == 1? true : false;
    }

    public static final Creator<EventListModel> CREATOR = new Creator<EventListModel>() {
        @Override
        public EventListModel createFromParcel(Parcel source) {
            return new EventListModel(source);
        }

        @Override
        public EventListModel[] newArray(int size) {
            return new EventListModel[size];
        }
    };

    public enum EventStatus {
        LIVE,
        CLOSED,
        SOON
    }
}
