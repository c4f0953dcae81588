/*
 * Message naming a presentation by "prid" together with a slide number; both are read-only after
 * decoding.
 */
package ru.ellanex.api.model.live.prez;

import com.google.gson.annotations.SerializedName;

public class WSPrezSetSlide {

    @SerializedName("prid")
    private String mPrId;

    @SerializedName("slide")
    private int slide;

    public String getPrId() {
        return mPrId;
    }

    public int getSlide() {
        return slide;
    }
}
