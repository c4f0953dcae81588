/*
 * Immutable pair of the new settings and the ocn of the organizer chat they belong to, both
 * returned exactly as passed in.
 */
package ru.ellanex.api.websocket;

import ru.ellanex.api.model.eventdetails.eventinner.Admin;

/**
 * The settings of an organizer chat changed.
 */
public class EventUpdateOrgChatSettings {

    private final Admin mAdmin;
    private final String mOcn;

    public EventUpdateOrgChatSettings(Admin admin, String ocn) {
        mAdmin = admin;
        mOcn = ocn;
    }

    public Admin getAdmin() {
        return mAdmin;
    }

    public String getOcn() {
        return mOcn;
    }
}
