/*
 * Supplies the event details model to the shared JSON cache, keyed only on the event name held by
 * AppStorage.
 */
package ru.ellanex.api.cache;

import com.google.gson.Gson;

import ru.ellanex.api.model.eventdetails.EventDetailsModel;
import ru.ellanex.core.AppStorage;

/**
 * Json caching mechanism
 * Current event name is used as folder and file name
 */
public class EllaNexEventCacheTransformer extends BaseCacheTransformer<EventDetailsModel> {
    public EllaNexEventCacheTransformer() {
    }

    @Override
    protected EventDetailsModel fromGson(String jsonStr, Gson gson) {
        return gson.fromJson(jsonStr, EventDetailsModel.class);
    }

    @Override
    protected String getFolderName() {
        // The name is read on each call, so a change of event between save and restore points at a
        // different file.
        return AppStorage.getInstance().getEventName();
    }

    @Override
    protected String getFileName() {
        return AppStorage.getInstance().getEventName();
    }
}
