package ru.ellanex.api.websocket;

import ru.ellanex.api.model.live.pool.PoolModel;

/**
 * A poll was opened over the socket.
 */
public class EventAddVoting {

    private final PoolModel mPoolModel;

    public EventAddVoting(PoolModel poolModel) {
        mPoolModel = poolModel;
    }

    public PoolModel getPoolModel() {
        return mPoolModel;
    }
}
