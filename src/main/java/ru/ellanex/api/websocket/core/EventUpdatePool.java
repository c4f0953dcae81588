package ru.ellanex.api.websocket.core;

import ru.ellanex.api.model.live.pool.WSUpdatePoolModel;

/**
 * New results of a poll arrived over the socket.
 */
public class EventUpdatePool {

    private final WSUpdatePoolModel mWsUpdatePoolModel;

    public EventUpdatePool(WSUpdatePoolModel wsUpdatePoolModel) {
        mWsUpdatePoolModel = wsUpdatePoolModel;
    }

    public WSUpdatePoolModel getWsUpdatePoolModel() {
        return mWsUpdatePoolModel;
    }
}
