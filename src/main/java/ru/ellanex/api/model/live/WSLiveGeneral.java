/*
 * Carries the general fields of a live feed, parsed by Gson from its fields key: structured tags,
 * a plain tag list under _tags, a description and a noguests flag. WSFields has getters for the
 * two tag forms only.
 */
package ru.ellanex.api.model.live;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ellanex.api.model.eventdetails.eventinner.ServiceTags;

public class WSLiveGeneral {

    @SerializedName("fields")
    private WSFields mWSLiveHashTags;

    public WSFields getWSLiveHashTags() {
        return mWSLiveHashTags;
    }

    public class WSFields {

        @SerializedName("tags")
        private ServiceTags mWSTags;

        @SerializedName("_tags")
        private List<String> mTags;

        @SerializedName("description")
        private String mDescription;

        @SerializedName("noguests")
        private boolean isNoGuests;

        public List<String> getTags() {
            return mTags;
        }

        public ServiceTags getServiceTags() {
            return mWSTags;
        }

    }
}
