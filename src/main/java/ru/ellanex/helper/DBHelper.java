package ru.ellanex.helper;

import io.realm.Realm;

import ru.ellanex.api.model.chat.ChatMessagePost;

public class DBHelper {

    public static void saveChatMsg(final ChatMessagePost msg) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(bgRealm -> bgRealm.copyToRealm(msg));
        // Every getDefaultInstance needs a matching close. executeTransaction has already
        // committed by this point.
        realm.close();
    }
}
