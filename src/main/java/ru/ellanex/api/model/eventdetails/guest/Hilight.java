/*
 * Carries a word and a color string read from JSON through Gson, and is parceled inside GuestModel
 * as its optional "hilight" value.
 */
package ru.ellanex.api.model.eventdetails.guest;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Hilight implements Parcelable {

    /**
     * Only getters exist, so values come from Gson or from a Parcel, never from setters.
     */
    @SerializedName("word")
    private String mWord;
    @SerializedName("color")
    private String mColor;

    public String getWord() {
        return mWord;
    }

    public String getColor() {
        return mColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mWord);
        dest.writeString(this.mColor);
    }

    public Hilight() {
    }

    /**
     * Reads word then color, the same order writeToParcel writes them.
     */
    protected Hilight(Parcel in) {
        this.mWord = in.readString();
        this.mColor = in.readString();
    }

    public static final Creator<Hilight> CREATOR = new Creator<Hilight>() {
        @Override
        public Hilight createFromParcel(Parcel source) {
            return new Hilight(source);
        }

        @Override
        public Hilight[] newArray(int size) {
            return new Hilight[size];
        }
    };
}
