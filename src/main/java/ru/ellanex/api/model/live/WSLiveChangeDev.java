/*
 * Gson reads the advChangeDev frame into the nested Data holder; only the data object is mapped,
 * so the action key is ignored.
 */
package ru.ellanex.api.model.live;

import com.google.gson.annotations.SerializedName;

/**
 * Socket message "advChangeDev": {"action":"advChangeDev","data":{"message":…,"sid":…}}.
 */
public class WSLiveChangeDev {

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    /**
     * Static so Gson can build it without an outer instance.
     */
    public static class Data {

        @SerializedName("message")
        private String mMessage;

        @SerializedName("sid")
        private String mSid;

        public String getMessage() {
            return mMessage;
        }

        public String getSid() {
            return mSid;
        }
    }
}
