/*
 * Message body whose only field, under "prez", decodes into a full PrezModel.
 */
package ru.ellanex.api.model.live.prez;

import com.google.gson.annotations.SerializedName;

public class WSNewCoverModel {

    @SerializedName("prez")
    private PrezModel mPrez;

    public PrezModel getPrez() {
        return mPrez;
    }
}
