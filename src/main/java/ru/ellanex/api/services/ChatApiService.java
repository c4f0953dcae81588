/*
 * Retrofit endpoint that posts a ChatMessagePost body to /post and discards any response body.
 */
package ru.ellanex.api.services;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import ru.ellanex.api.model.chat.ChatMessagePost;

public interface ChatApiService {

    @POST("/post")
    Call<Void> postMessage(@Body ChatMessagePost chatMessagePost);
}
