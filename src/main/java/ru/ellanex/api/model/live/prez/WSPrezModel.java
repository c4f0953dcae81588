/*
 * Presentation message carrying an id, an int state and an action word, read through getters.
 */
package ru.ellanex.api.model.live.prez;

import com.google.gson.annotations.SerializedName;

public class WSPrezModel {

    @SerializedName("what")
    private String mWhat;

    @SerializedName("prid")
    private String mPrId;

    @SerializedName("state")
    private int mState;

    public String getPrId() {
        return mPrId;
    }

    public int getState() {
        return mState;
    }

    /**
     * True only when the action word is exactly "hide"; the comparison is case-sensitive.
     */
    public boolean isHide() {
        return mWhat.equals("hide");
    }
}
