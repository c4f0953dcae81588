/*
 * Gson-decoded speaker attached to a presentation: identifier, event, avatar, a list of vCard
 * strings, name, an online flag and a nested "current" details record. There are no setters; all
 * fields are filled by the JSON decoder.
 */
package ru.ellanex.api.model.live.prez;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SpeakerModel implements Serializable {

    @SerializedName("id")
    private String mId;

    @SerializedName("event")
    private String mEvent;

    /**
     * Nested object decoded into SpeakerCurrentModel; null when the payload has no "current" key.
     */
    @SerializedName("current")
    private SpeakerCurrentModel mSpeakerCurrentModel;

    @SerializedName("avatar")
    private String mAvatar;

    /**
     * Gson leaves this null when the payload has no "vcards" array, so an empty list and a missing
     * key look different.
     */
    @SerializedName("vcards")
    private List<String> mVCards;

    @SerializedName("name")
    private String mName;

    /**
     * Primitive, so a missing "online" key decodes as false.
     */
    @SerializedName("online")
    private boolean mIsOnline;

    public SpeakerCurrentModel getSpeakerCurrentModel() {
        return mSpeakerCurrentModel;
    }

    public String getId() {
        return mId;
    }

    public String getEvent() {
        return mEvent;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public List<String> getVCards() {
        return mVCards;
    }

    public String getName() {
        return mName;
    }

    public boolean isOnline() {
        return mIsOnline;
    }
}
