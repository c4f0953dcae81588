/*
 * Wraps the socket's voting model as an immutable, typed event for the poll that was closed.
 */
package ru.ellanex.api.websocket;

import ru.ellanex.api.model.live.WSVotingModel;

/**
 * A poll was closed over the socket.
 */
public class EventRemoveVoting {

    private final WSVotingModel mWSVotingModel;

    public EventRemoveVoting(WSVotingModel wsVotingModel) {
        mWSVotingModel = wsVotingModel;
    }

    public WSVotingModel getWSVotingModel() {
        return mWSVotingModel;
    }
}
