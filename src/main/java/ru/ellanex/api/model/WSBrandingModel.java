/*
 * Reads the fields object of a branding WebSocket message into a BrandingModel.
 */
package ru.ellanex.api.model;

import com.google.gson.annotations.SerializedName;

public class WSBrandingModel {
    @SerializedName("fields")
    private BrandingModel mBrandingModel;

    public BrandingModel getBrandingModel() {
        return mBrandingModel;
    }
}
