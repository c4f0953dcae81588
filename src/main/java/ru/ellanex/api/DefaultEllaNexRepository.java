/*
 * Serves chat lists and chats from the REST API as RxJava Singles. Each call builds an Rx service
 * through ApiClient and passes the result through a cache transformer. The work is subscribed on
 * the IO scheduler and delivered on the Android main thread, so subscribers may touch views
 * directly. getChat keys its transformer by the thread id, while findChat keys it as "user_" plus
 * the user id.
 */
package ru.ellanex.api;

import android.util.Log;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.ellanex.api.cache.EllaNexChatCacheTransformer;
import ru.ellanex.api.cache.EllaNexChatListCacheTransformer;
import ru.ellanex.api.model.chat.ChatExtendedModel;
import ru.ellanex.api.model.chatlist.ChatItem;
import ru.ellanex.api.services.RxApiService;

public class DefaultEllaNexRepository implements EllaNexRepository {

    private static final String TAG = DefaultEllaNexRepository.class.getSimpleName();

    @Override
    public Single<List<ChatItem>> getThreads() {
        return ApiClient.getInstance().createRxService(RxApiService.class).getThreads()
                .compose(new EllaNexChatListCacheTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<ChatExtendedModel> getChat(String threadId) {
        Log.d(TAG, "getEventName");
        return ApiClient.getInstance().createRxService(RxApiService.class).getChat(threadId).compose(new EllaNexChatCacheTransformer(threadId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<ChatExtendedModel> findChat(String userId, String eventName, String ocn) {
        return ApiClient.getInstance().createRxService(RxApiService.class)
                .findChat(userId, eventName, ocn)
                .compose(new EllaNexChatCacheTransformer("user_" + userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
