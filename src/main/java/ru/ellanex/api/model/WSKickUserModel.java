/*
 * Request body asking to kick a user: method post, url /kick, and data holding the user id with
 * kick set to 1. It is serialized by Gson and can pass through a Parcel. The Parcel constructor
 * and writeToParcel must keep the same field order (method, url, data), or reading back shifts
 * values between fields.
 */
package ru.ellanex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WSKickUserModel implements Parcelable {
    /**
     * Leaves mData null while method and url keep their defaults; writeParcelable accepts the null
     * and readParcelable returns it.
     */
    public WSKickUserModel() {
    }

    protected WSKickUserModel(Parcel in) {
        mMethod = in.readString();
        mUrl = in.readString();
        // The inner class loader lets the Parcel find WSKickUserInnerModel's CREATOR.
        mData = in.readParcelable(WSKickUserInnerModel.class.getClassLoader());
    }

    public static final Creator<WSKickUserModel> CREATOR = new Creator<WSKickUserModel>() {
        @Override
        public WSKickUserModel createFromParcel(Parcel in) {
            return new WSKickUserModel(in);
        }

        @Override
        public WSKickUserModel[] newArray(int size) {
            return new WSKickUserModel[size];
        }
    };

    /**
     * method : post
     * url : /kick
     * data : {"uid":"..."}
     */

    @SerializedName("method")
    private String mMethod = "post";

    @SerializedName("url")
    private String mUrl = "/kick";

    @SerializedName("data")
    private WSKickUserInnerModel mData;

    public WSKickUserModel(WSKickUserInnerModel data) {
        mData = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMethod);
        dest.writeString(mUrl);
        dest.writeParcelable(mData, flags);
    }

    public static class WSKickUserInnerModel implements Parcelable {
        /**
         * Reads uid before kick, matching writeToParcel below.
         */
        protected WSKickUserInnerModel(Parcel in) {
            mUid = in.readString();
            mKick = in.readInt();
        }

        public static final Creator<WSKickUserInnerModel> CREATOR = new Creator<WSKickUserInnerModel>() {
            @Override
            public WSKickUserInnerModel createFromParcel(Parcel in) {
                return new WSKickUserInnerModel(in);
            }

            @Override
            public WSKickUserInnerModel[] newArray(int size) {
                return new WSKickUserInnerModel[size];
            }
        };

        /**
         * uid : user id
         */

        @SerializedName("uid")
        private String mUid;
        /**
         * Defaults to 1 and has no setter, so a locally built request carries kick 1 unless it is
         * restored from a Parcel holding another value.
         */
        @SerializedName("kick")
        private int mKick = 1;

        public WSKickUserInnerModel(String uid) {
            mUid = uid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mUid);
            dest.writeInt(mKick);
        }
    }
}
