package ru.ellanex.api.websocket;

import java.util.List;

import ru.ellanex.api.model.live.base.LiveItemModel;

/**
 * The stored live feed changed: new items arrived or one was removed (then the list is empty).
 */
public class EventGetNewLive {

    private final List<LiveItemModel> mLiveItemModelList;

    public EventGetNewLive(List<LiveItemModel> liveItemModelList) {
        mLiveItemModelList = liveItemModelList;
    }
}
