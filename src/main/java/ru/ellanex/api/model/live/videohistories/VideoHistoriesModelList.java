/*
 * Wraps a list of live items as one row of the live screen's recycler list. getViewType returns
 * the video-histories constant, so the adapter picks that layout.
 */
package ru.ellanex.api.model.live.videohistories;

import java.util.List;

import ru.ellanex.api.model.live.base.LiveItemModel;
import ru.ellanex.ui.event.adapter.LiveRecyclerAdapter;
import ru.ellanex.ui.event.models.live.LiveBaseModel;

public class VideoHistoriesModelList implements LiveBaseModel{

    /**
     * Starts null; the setter keeps the caller's list reference, so later changes to that list
     * show through here.
     */
    private List<LiveItemModel> liveItemModels;

    public List<LiveItemModel> getLiveItemModelList() {
        return liveItemModels;
    }

    public void setLiveItemModelList(List<LiveItemModel> liveItemModels) {
        this.liveItemModels = liveItemModels;
    }

    @Override
    public int getViewType() {
        return LiveRecyclerAdapter.VIDEO_HISTORIES_VIEW_TYPE;
    }
}
