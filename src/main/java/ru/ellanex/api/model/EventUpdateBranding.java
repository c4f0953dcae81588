/*
 * Carries a BrandingModel as a mutable event object; the setter lets the same instance take a new
 * model.
 */
package ru.ellanex.api.model;

/**
 * Event for updating branding after WebSocket "branding" query
 */
public class EventUpdateBranding {
    BrandingModel mBrandingModel;

    public EventUpdateBranding(BrandingModel brandingModel) {
        this.mBrandingModel = brandingModel;
    }

    public BrandingModel getBrandingModel() {
        return mBrandingModel;
    }

    public void setBrandingModel(BrandingModel brandingModel) {
        this.mBrandingModel = brandingModel;
    }
}
