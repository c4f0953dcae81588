/*
 * Request body deleting a live item: method post, url /tweet/ followed by the item id, and data
 * nesting data.action set to delete. It is serialized by Gson and can pass through a Parcel. The
 * nested Data and InnerData classes produce that two-level JSON object.
 */
package ru.ellanex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WSLiveDelete implements Parcelable {
    /**
     * mMethod is not parceled; after restore it holds post from its field initializer, which runs
     * before this body.
     */
    protected WSLiveDelete(Parcel in) {
        mUrl = in.readString();
        mData = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Creator<WSLiveDelete> CREATOR = new Creator<WSLiveDelete>() {
        @Override
        public WSLiveDelete createFromParcel(Parcel in) {
            return new WSLiveDelete(in);
        }

        @Override
        public WSLiveDelete[] newArray(int size) {
            return new WSLiveDelete[size];

        }
    };

    /**
     * method : post
     * url : /tweet/5b76fce821ebb35c637f8869
     * data : {"data":{"action":"delete"}}
     */

    @SerializedName("method")
    private String mMethod = "post";
    @SerializedName("url")
    private String mUrl = "/tweet/";
    @SerializedName("data")
    private Data mData;

    /**
     * The id is appended to the url prefix, so an id abc gives /tweet/abc; a null id makes concat
     * throw.
     */
    public WSLiveDelete(String liveId) {
        mData = new Data();

        mUrl = mUrl.concat(liveId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: url, then data.
        dest.writeString(mUrl);
        dest.writeParcelable(mData, flags);
    }

    private static class Data implements Parcelable {
        protected Data(Parcel in) {
            // Restores the nested object through InnerData's CREATOR; that parcel holds only the
            // action string.
            innerData = in.readParcelable(InnerData.class.getClassLoader());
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
            dest.writeParcelable(innerData, flags);
        }

        @SerializedName("data")
        private InnerData innerData;

        private static class InnerData implements Parcelable {
            @SerializedName("action")
            private String action;

            protected InnerData(Parcel in) {
                action = in.readString();
            }

            public static final Creator<InnerData> CREATOR = new Creator<InnerData>() {
                @Override
                public InnerData createFromParcel(Parcel in) {
                    return new InnerData(in);
                }

                @Override
                public InnerData[] newArray(int size) {
                    return new InnerData[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(action);
            }

            /**
             * Fixes the action to delete, so every locally built Data describes a delete.
             */
            public InnerData() {
                this.action = "delete";
            }
        }

        /**
         * Creates the inner object eagerly, so the public constructor always yields a data.action
         * key.
         */
        public Data() {
            innerData = new InnerData();
        }
    }
}
