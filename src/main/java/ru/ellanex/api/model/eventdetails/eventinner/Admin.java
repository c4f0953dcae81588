/*
 * Maps one value of EventInnerModel's orgchatData map: a message list, name, description, logo and
 * four boolean switches, each bound to its JSON key by @SerializedName. Every field except the
 * logo can be replaced through a setter; the logo is read-only.
 */
package ru.ellanex.api.model.eventdetails.eventinner;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Admin {

    @SerializedName("messages")
    private List<Message> messages;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * These four flags are primitive booleans, so a key missing from the JSON leaves its flag
     * false.
     */
    @SerializedName("showBox")
    private boolean showBox;
    /**
     * The annotation value must match the payload key exactly as spelled here, or the flag
     * silently stays false.
     */
    @SerializedName("allowAnonimous")
    private boolean allowAnonimous;
    @SerializedName("showFace")
    private boolean showFace;
    @SerializedName("allowLikes")
    private boolean allowLikes;
    @SerializedName("logo")
    private String logo;

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this object.
     */
    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isShowBox() {
        return showBox;
    }

    public boolean isAllowAnonimous() {
        return allowAnonimous;
    }

    public boolean isShowFace() {
        return showFace;
    }

    public boolean isAllowLikes() {
        return allowLikes;
    }

    public String getLogo() {
        return logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setShowBox(boolean showBox) {
        this.showBox = showBox;
    }

    public void setAllowAnonimous(boolean allowAnonimous) {
        this.allowAnonimous = allowAnonimous;
    }

    public void setShowFace(boolean showFace) {
        this.showFace = showFace;
    }

    public void setAllowLikes(boolean allowLikes) {
        this.allowLikes = allowLikes;
    }
}
