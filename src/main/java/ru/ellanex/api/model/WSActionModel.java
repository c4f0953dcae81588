/*
 * Reads only the action key of a WebSocket message; Gson ignores every other key, so this model
 * can classify any message. The constants list the known action values, from reload to updatePoll.
 */
package ru.ellanex.api.model;

import com.google.gson.annotations.SerializedName;

public class WSActionModel {

    // WS actions
    public static final String ACTION_RELOAD = "reload";
    public static String ACTION_BRANDING = "branding";
    public static final String ACTION_UPDATE_USER = "updateUser";
    public static String ACTION_ADD_EVENT_USER = "addEventUser";
    public static String ACTION_REMOVE_EVENT_USER = "removeEventUser";
    public static final String ACTION_UPDATE_STAT = "updateStat";
    public static String ACTION_ADD_VOTING = "addVoting";
    public static String ACTION_REMOVE_VOTING = "removeVoting";
    public static String ACTION_SET_ORG_CHAT = "setOrgchat";
    public static String ACTION_ORG_CHAT = "orgchat";
    public static String ACTION_CHAT_MESSAGE = "chatMessage";
    public static String ACTION_NEW_TWEET = "newTweets";
    public static String ACTION_PREZ = "presentation";
    public static String ACTION_SET_SLIDE = "setSlide";
    public static String ACTION_GUEST = "user";
    public static final String ACTION_GENERAL = "general";
    public static final String ACTION_ADV_CHANGE_DEV = "advChangeDev";
    public static String ACTION_ADD_COVER = "addCover";
    public static String ACTION_REMOVE_LIVE = "removeCover";
    public static String ACTION_ONLINE_COUNT = "onlineCount";
    public static final String ACTION_UPDATE_POLL = "updatePoll";


    /**
     * action : branding
     */

    @SerializedName("action")
    private String mAction;

    // getters / setters
    public String getAction() {
        // Null when the message had no action key.
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    @Override
    public String toString() {
        // A null action prints as the text null, since String.format renders a null argument that
        // way.
        return String.format("WSActionModel(mAction: %s)", mAction);
    }
}
