/*
 * Retrofit endpoints under /lp that fetch the live feed, one page of a dialog and the guest list;
 * each returns a Call that runs only when executed or enqueued.
 */
package ru.ellanex.api.services;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ru.ellanex.api.model.chat.ChatExtendedModel;
import ru.ellanex.api.model.live.base.LiveExtendedModel;
import ru.ellanex.api.model.page.GuestPageModel;

public interface PagesApiService {

    @GET("/lp/live/down")
    Call<LiveExtendedModel> getLive(@Query("sid") String sid);

    /**
     * cid and page fill the two path segments in that order, while dir is added to the query
     * string.
     */
    @GET("/lp/dialog/{cid}/{page}")
    Call<ChatExtendedModel> getChat(@Path("cid") String cid, @Path("page") String page, @Query("dir") int dir);

    @GET("/lp/guests/down")
    Call<GuestPageModel> getGuests(@Query("uid") String uid);

}
