/*
 * Header row that holds a list of tags and reports view type 0.
 */
package ru.ellanex.ui.event.models.live;

import java.util.List;

public class LiveHeaderModel implements LiveBaseModel {

    private List<String> mTags;

    public LiveHeaderModel(List<String> tags) {
        super();
        mTags = tags;
    }

    public List<String> getTags() {
        return mTags;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
