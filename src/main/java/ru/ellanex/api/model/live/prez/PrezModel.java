/*
 * Gson-mapped description of a presentation: identifiers, source document, URL, current slide,
 * page count, two flags, image paths and a nested speaker record. Each field is bound to a payload
 * key by @SerializedName, so changing an annotation value breaks decoding while renaming the Java
 * field does not. Only the slide has a setter, so it is the one value callers can change after
 * decoding.
 */
package ru.ellanex.api.model.live.prez;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.ellanex.api.model.live.base.ImgPathModel;

public class PrezModel implements Serializable {

    @SerializedName("name")
    private String mName;

    @SerializedName("sid")
    private String mSid;

    @SerializedName("ssdoc")
    private String mSsdoc;

    @SerializedName("url")
    private String mUrl;

    /**
     * A primitive int, so a payload without "slide" decodes as 0.
     */
    @SerializedName("slide")
    private int mSlide;

    @SerializedName("maxnum")
    private int mMaxNum;

    @SerializedName("id")
    private String mId;

    /**
     * Bound to the JSON key "phone", not to a key named after the field; a missing key leaves it
     * false.
     */
    @SerializedName("phone")
    private boolean mIsPhone;

    @SerializedName("online")
    private boolean mIsOnline;

    @SerializedName("imgpath")
    private ImgPathModel mImgPathModel;

    @SerializedName("speaker")
    private SpeakerModel mSpeaker;

    public String getUrl() {
        return mUrl;
    }

    public String getName() {
        return mName;
    }

    public String getSid() {
        return mSid;
    }

    public String getSsdoc() {
        return mSsdoc;
    }

    public ImgPathModel getImgPathModel() {
        return mImgPathModel;
    }

    public int getMaxNum() {
        return mMaxNum;
    }

    public String getId() {
        return mId;
    }

    public boolean isPhone() {
        return mIsPhone;
    }

    public int getSlide() {
        return mSlide;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public SpeakerModel getSpeaker() {
        return mSpeaker;
    }

    /**
     * Lets the current slide change in place without decoding the whole presentation again.
     */
    public void setSlide(int slide) {
        mSlide = slide;
    }
}
