/*
 * Request body for a guest search: method get, url /search, and a data object of type guest whose
 * w list holds the names searched for. It is serialized by Gson and can pass through a Parcel.
 * Headers and the tags list are filled only when restored from a Parcel that carried them.
 * Otherwise they stay null, and Gson by default leaves null fields out of the JSON.
 */
package ru.ellanex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WSSearchGet implements Parcelable {
    protected WSSearchGet(Parcel in) {
        mMethod = in.readString();
        // createStringArrayList returns null for a list written as null, so an absent header list
        // round-trips as null.
        mHeaders = in.createStringArrayList();
        mUrl = in.readString();
        mData = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Creator<WSSearchGet> CREATOR = new Creator<WSSearchGet>() {
        @Override
        public WSSearchGet createFromParcel(Parcel in) {
            return new WSSearchGet(in);
        }

        @Override
        public WSSearchGet[] newArray(int size) {
            return new WSSearchGet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: method, headers, url, data.
        dest.writeString(mMethod);
        dest.writeStringList(mHeaders);
        dest.writeString(mUrl);
        dest.writeParcelable(mData, flags);
    }

    /**
     * method : get
     * headers : ["x-event: 5b6803f4c6e4ae4c84d50504",{"x-access":"ACCESS_TOKEN_PLACEHOLDER"}]
     * url : /search
     * data : {"headers":["x-event: 5b6803f4c6e4ae4c84d50504",{"x-access":"ACCESS_TOKEN_PLACEHOLDER"}],"url":"/search/?type=guest&w=12"}
     */

    @SerializedName("method")
    private String mMethod = "get";
    @SerializedName("headers")
    private List<String> mHeaders;
    @SerializedName("url")
    private String mUrl = "/search";
    @SerializedName("data")
    private Data mData;

    /**
     * Only the guest list is set; a null list leaves w null and so out of the JSON.
     */
    public WSSearchGet(List<String> guestNameList) {
        mData = new Data();
        mData.setGuestQuery(guestNameList);
    }

    private static class Data implements Parcelable {
        /**
         * type : guest
         * w : ["12"]
         */

        @SerializedName("type")
        private String mType = "guest";
        @SerializedName("w")
        private List<String> mGuestQuery;
        @SerializedName("t")
        private List<String> mTagsQuery;


        /**
         * Reads type, guest list and tags list in the same order writeToParcel writes them.
         */
        protected Data(Parcel in) {
            mType = in.readString();
            mGuestQuery = in.createStringArrayList();
            mTagsQuery = in.createStringArrayList();
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mType);
            dest.writeStringList(mGuestQuery);
            dest.writeStringList(mTagsQuery);
        }

        public Data() {
        }

        /**
         * Stores the caller's list itself, so later changes to that list show up in the request.
         */
        public void setGuestQuery(List<String> guestQuery) {
            mGuestQuery = guestQuery;
        }

        public void setTagsQuery(List<String> tagsQuery) {
            mTagsQuery = tagsQuery;
        }
    }
}
