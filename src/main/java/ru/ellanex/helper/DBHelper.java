package ru.ellanex.helper;

import io.realm.Realm;

import ru.ellanex.api.model.chat.ChatMessagePost;

public class DBHelper {

    public static void saveChatMsg(final ChatMessagePost msg) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(bgRealm -> bgRealm.copyToRealm(msg));
        } finally {
            // Every getDefaultInstance needs a matching close, also when the transaction throws.
            // executeTransaction has already committed or cancelled by this point.
            realm.close();
        }
    }
}
