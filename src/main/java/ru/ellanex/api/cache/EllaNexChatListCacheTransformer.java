/*
 * Caches the current event's chat list in a single file named chat_list inside the event-name
 * folder.
 */
package ru.ellanex.api.cache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ru.ellanex.api.model.chatlist.ChatItem;
import ru.ellanex.core.AppStorage;

public class EllaNexChatListCacheTransformer extends BaseCacheTransformer<List<ChatItem>> {
    public EllaNexChatListCacheTransformer() {
    }

    @Override
    protected List<ChatItem> fromGson(String jsonStr, Gson gson) {
        // The TypeToken carries the ArrayList<ChatItem> element type past erasure, so Gson builds
        // ChatItem objects rather than generic maps.
        return gson.fromJson(jsonStr, new TypeToken<ArrayList<ChatItem>>(){}.getType());
    }

    @Override
    protected String getFolderName() {
        return AppStorage.getInstance().getEventName();
    }

    @Override
    protected String getFileName() {
        return "chat_list";
    }
}
