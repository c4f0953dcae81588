/*
 * Builds a request body for liking an org-chat question, serialized by Gson as "url", "method" and
 * a nested "data" object holding "cid" and "ocn". The public constructor prefixes the url with the
 * given type. The object can also travel in a Parcel, which carries the url and the data but not
 * the method.
 */
package ru.ellanex.api.model.chat.orgchats.questions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WSQuestionLike implements Parcelable {
    @SerializedName("url")
    private String mUrl = "/orgchat/like";
    @SerializedName("method")
    private String mMethod = "post";
    @SerializedName("data")
    private InnerData mData;

    public WSQuestionLike(String cid, String type, String ocn) {
        mData = new InnerData(cid, ocn);
        // The prefix goes onto the initialized path, so type "event" gives "/event/orgchat/like".
        mUrl = "/"+ type + mUrl;
    }

    /**
     * Field initializers run before these reads, so mMethod keeps "post" and mUrl is replaced by
     * the already prefixed value that was written.
     */
    protected WSQuestionLike(Parcel in) {
        mUrl = in.readString();
        mData = in.readParcelable(InnerData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the reads in the Parcel constructor.
        dest.writeString(mUrl);
        dest.writeParcelable(mData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WSQuestionLike> CREATOR = new Creator<WSQuestionLike>() {
        @Override
        public WSQuestionLike createFromParcel(Parcel in) {
            return new WSQuestionLike(in);
        }

        @Override
        public WSQuestionLike[] newArray(int size) {
            return new WSQuestionLike[size];
        }
    };

    /**
     * Nested object sent under "data".
     */
    private static class InnerData implements Parcelable {
        @SerializedName("cid")
        private String mCid;
        @SerializedName("ocn")
        private String mOcn = "1";

        protected InnerData(Parcel in) {
            mCid = in.readString();
            mOcn = in.readString();
        }

        public InnerData(String cid, String ocn) {
            mCid = cid;
            mOcn = ocn;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCid);
            dest.writeString(mOcn);
        }

        @Override
        public int describeContents() {
            return 0;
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
    }
}
