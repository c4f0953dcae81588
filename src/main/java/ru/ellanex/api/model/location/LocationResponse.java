/*
 * Gson maps the four top-level keys of the geo-IP JSON onto these fields; of them, only the city
 * is exposed through a getter.
 */
package ru.ellanex.api.model.location;

import com.google.gson.annotations.SerializedName;

/**
 * The geo-IP answer for the caller's address.
 */
public class LocationResponse {

    @SerializedName("ip")
    private String ip;
    @SerializedName("city")
    private City city;
    @SerializedName("region")
    private Region region;
    @SerializedName("country")
    private Country country;

    public City getCity() {
        return city;
    }
}
