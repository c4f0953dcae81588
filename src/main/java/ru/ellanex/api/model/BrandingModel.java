/*
 * Gson holder for the sec and file values of a branding payload, read-only after parsing.
 */
package ru.ellanex.api.model;

import com.google.gson.annotations.SerializedName;

public class BrandingModel {
    @SerializedName("sec")
    String sec;

    @SerializedName("file")
    String file;

    public String getSec() {
        return sec;
    }

    public String getFile() {
        return file;
    }
}
