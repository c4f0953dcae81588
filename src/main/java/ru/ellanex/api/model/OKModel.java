/*
 * Gson fills the three fields from the users.getCurrentUser JSON by their keys, and the getters
 * hand them out unchanged; a missing key leaves its field null.
 */
package ru.ellanex.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Odnoklassniki users.getCurrentUser answer, requested with the fields "name, PIC_4".
 */
public class OKModel {

    @SerializedName("uid")
    private String mUid;
    @SerializedName("name")
    private String mName;
    @SerializedName("pic_4")
    private String mAvatar;

    public String getUid() {
        return mUid;
    }

    public String getName() {
        return mName;
    }

    public String getAvatar() {
        return mAvatar;
    }
}
