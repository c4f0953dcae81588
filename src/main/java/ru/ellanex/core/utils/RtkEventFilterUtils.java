package ru.ellanex.core.utils;

import java.util.ArrayList;
import java.util.List;

import ru.ellanex.api.model.event.EventListModel;
import ru.ellanex.api.model.eventdetails.eventinner.EventInnerModel;

/**
 * The rtk flavour shows only the rtk events; other flavours show every event. The result is
 * always a new list that the caller may sort or change.
 */
public class RtkEventFilterUtils {

    private static final String RTK_EVENT_PREFIX = "rtk";

    public static List<EventListModel> filterRtkEvents(List<EventListModel> events) {
        List<EventListModel> result = new ArrayList<>();
        for (EventListModel event : events) {
            if (isShown(event.getName())) {
                result.add(event);
            }
        }
        return result;
    }

    public static List<EventInnerModel> filterRtkEventInnerModels(List<EventInnerModel> events) {
        List<EventInnerModel> result = new ArrayList<>();
        for (EventInnerModel event : events) {
            if (isShown(event.getName())) {
                result.add(event);
            }
        }
        return result;
    }

    private static boolean isShown(String eventName) {
        return !FlavorUtils.isRtkFlavor()
                || (eventName != null && eventName.toLowerCase().startsWith(RTK_EVENT_PREFIX));
    }
}
