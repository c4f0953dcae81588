/*
 * Contract for loading chat threads and single chats as RxJava Singles; DefaultEllaNexRepository
 * implements it.
 */
package ru.ellanex.api;

import io.reactivex.Single;

import java.util.List;

import ru.ellanex.api.model.chat.ChatExtendedModel;
import ru.ellanex.api.model.chatlist.ChatItem;

public interface EllaNexRepository {

    Single<List<ChatItem>> getThreads();

    Single<ChatExtendedModel> getChat(String chatId);

    Single<ChatExtendedModel> findChat(String userId, String eventName, String ocn);

}
