/*
 * Passes a chat member between Gson and Android parcels; Gson maps avatar and current from JSON,
 * and the parcel constructor restores them in the order writeToParcel wrote them.
 */
package ru.ellanex.api.model.chatlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ru.ellanex.api.model.eventdetails.guest.GuestDetailsModel;

/**
 * A chat member in the chat list, shaped like a guest: {"avatar": path, "current":
 * GuestDetailsModel with at least "name"}.
 */
public class UserChatModel implements Parcelable {

    @SerializedName("avatar")
    private String mAvatar;
    @SerializedName("current")
    private GuestDetailsModel mCurrent;

    public UserChatModel() {
    }

    protected UserChatModel(Parcel in) {
        // Order matters: avatar is read first, then the nested GuestDetailsModel, matching
        // writeToParcel.
        mAvatar = in.readString();
        // The GuestDetailsModel class loader is passed so the nested parcelable can be rebuilt; a
        // null written by writeParcelable comes back as null.
        mCurrent = in.readParcelable(GuestDetailsModel.class.getClassLoader());
    }

    public String getAvatar() {
        return mAvatar;
    }

    public GuestDetailsModel getCurrent() {
        return mCurrent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAvatar);
        dest.writeParcelable(mCurrent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserChatModel> CREATOR = new Creator<UserChatModel>() {
        @Override
        public UserChatModel createFromParcel(Parcel in) {
            return new UserChatModel(in);
        }

        @Override
        public UserChatModel[] newArray(int size) {
            return new UserChatModel[size];
        }
    };
}
