/*
 * Maps a JSON object of branding settings onto ten String fields and one nested EventBG. Each
 * field is bound to its key by @SerializedName, so short keys such as hdr or ch_sp must match the
 * payload exactly. Only the header, EventBG, background color and color have setters. The
 * remaining fields are filled by deserialization and can only be read.
 */
package ru.ellanex.api.model.eventdetails.eventinner;

import com.google.gson.annotations.SerializedName;

import ru.ellanex.api.model.eventdetails.EventBG;

public class BrandingEventModel {

    @SerializedName("hdr")
    private String mHeaderBG;

    @SerializedName("bg_pr_t")
    private EventBG mEventBG;

    @SerializedName("abBackground")
    private String mBackgroundColor;

    @SerializedName("abColor")
    private String mColor;

    @SerializedName("bg_adm_ph")
    private String mAdminFullscreenBG;

    @SerializedName("ch_org")
    private String mChatOrgBG;

    @SerializedName("ch_sp")
    private String mChatSpBG;

    /**
     * Each of these String fields stays null when its key is absent from the JSON, so each of
     * their getters may return null.
     */
    @SerializedName("bg_vt_ph")
    private String mVoteBG;

    @SerializedName("bg_pl_ph")
    private String mVoteResultBG;

    @SerializedName("abSearching")
    private String mSearching;

    @SerializedName("abUseful")
    private String mUseful;

    public String getSearching() {
        return mSearching;
    }

    public String getUseful() {
        return mUseful;
    }

    public String getVoteBG() {
        return mVoteBG;
    }
    public String getVoteResultBG() {
        return mVoteResultBG;
    }
    public String getAdminFullscreenBG() {
        return mAdminFullscreenBG;
    }
    public String getChatOrgBG() {
        return mChatOrgBG;
    }
    public String getChatSpBG() {
        return mChatSpBG;
    }
    public String getHeaderBG() {
        return mHeaderBG;
    }

    public void setHeaderBG(String headerBG) {
        this.mHeaderBG = headerBG;
    }

    public EventBG getEventBG() {
        return mEventBG;
    }

    public void setEventBG(EventBG eventBG) {
        this.mEventBG = eventBG;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        this.mColor = color;
    }

}
