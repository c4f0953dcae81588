/*
 * Holds one image URL in a public field set by its constructor.
 */
package ru.ellanex.ui.profile;

public class ImageModel {

    public String mImageUrl;

    public ImageModel(String url) {
        mImageUrl = url;
    }
}
