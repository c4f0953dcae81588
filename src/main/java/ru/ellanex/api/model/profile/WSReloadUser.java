/*
 * Gson-mapped message with public "action" and "reason" strings; BAN and KICK are values to
 * compare action against.
 */
package ru.ellanex.api.model.profile;

import com.google.gson.annotations.SerializedName;

public class WSReloadUser {
    public static final String BAN = "ban";
    public static final String KICK = "kick";
    @SerializedName("action")
    public String mAction;
    @SerializedName("reason")
    public String mReason;
}
