/*
 * Carries the event a user picked from the menu's history list as an EventBus message, which
 * MenuFragment.onItemClick reads back.
 */
package ru.ellanex.ui.menu;

import ru.ellanex.api.model.eventdetails.eventinner.EventInnerModel;

public class EventUserClickedOnEvent {

    public EventUserClickedOnEvent(EventInnerModel eventInnerModel) {
        mEventInnerModel = eventInnerModel;
    }

    private EventInnerModel mEventInnerModel;

    public EventInnerModel getEventInnerModel() {
        return mEventInnerModel;
    }
}
