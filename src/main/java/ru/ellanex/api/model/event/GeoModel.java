/*
 * Holds only the city of an event location, filled by Gson from the "city" key and copied through
 * a parcel as a single string.
 */
package ru.ellanex.api.model.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GeoModel implements Parcelable {

    @SerializedName("city")
    private String mCity;

    public GeoModel() {
    }

    /**
     * Reads the one string written by writeToParcel; a null city survives the round trip as null.
     */
    protected GeoModel(Parcel in) {
        mCity = in.readString();
    }

    public String getCity() {
        return mCity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GeoModel> CREATOR = new Creator<GeoModel>() {
        @Override
        public GeoModel createFromParcel(Parcel in) {
            return new GeoModel(in);
        }

        @Override
        public GeoModel[] newArray(int size) {
            return new GeoModel[size];
        }
    };
}
