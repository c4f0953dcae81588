/*
 * Retrofit endpoints that return RxJava Singles: a chat thread list, chat lookups by query and an
 * external profile fetch.
 */
package ru.ellanex.api.services;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.ellanex.api.model.chat.ChatExtendedModel;
import ru.ellanex.api.model.chatlist.ChatItem;
import ru.ellanex.api.model.profile.YandexResponseModel;

public interface RxApiService {

    /**
     * An absolute URL overrides the base URL, so only this call leaves the configured host; the
     * three parameters are appended after the ?.
     */
    @GET("https://login.yandex.ru/info?")
    Single<YandexResponseModel> loginYandex(@Query("uid") String uid,
                                            @Query("with_openid_identity") Boolean bool,
                                            @Query("oauth_token") String token);

    @GET("/threads")
    Single<List<ChatItem>> getThreads();

    @GET("/find")
    Single<ChatExtendedModel> findChat(@Query("uid") String fuid, @Query("event") String event, @Query("ocn") String ocn);

    @GET("/chat")
    Single<ChatExtendedModel> getChat(@Query("cid") String cid);

}
