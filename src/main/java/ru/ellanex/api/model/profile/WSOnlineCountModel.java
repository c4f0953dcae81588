/*
 * Gson-mapped message carrying one integer read from the JSON key "count".
 */
package ru.ellanex.api.model.profile;

import com.google.gson.annotations.SerializedName;

public class WSOnlineCountModel {

    @SerializedName("count")
    private int mCount;

    public int getCount() {
        return mCount;
    }

}
