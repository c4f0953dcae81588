/*
 * Caches one chat's extended model at <cache>/<event name>/chats/<chat id>, so each chat of the
 * current event gets its own file. Switching the event in AppStorage switches the folder.
 */
package ru.ellanex.api.cache;

import com.google.gson.Gson;

import java.io.File;

import ru.ellanex.api.model.chat.ChatExtendedModel;
import ru.ellanex.core.AppStorage;

public class EllaNexChatCacheTransformer extends BaseCacheTransformer<ChatExtendedModel> {
    private String mChatId;

    public EllaNexChatCacheTransformer(String chatId) {
        mChatId = chatId;
    }

    @Override
    protected ChatExtendedModel fromGson(String jsonStr, Gson gson) {
        return gson.fromJson(jsonStr, ChatExtendedModel.class);
    }

    @Override
    protected String getFolderName() {
        return AppStorage.getInstance().getEventName() + File.separator + "chats";
    }

    @Override
    protected String getFileName() {
        return mChatId;
    }
}
