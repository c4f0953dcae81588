/*
 * Retrofit endpoints that post votes: a MultiVotePostModel to /voting/multi and a VotePostModel to
 * /voting, discarding any response body.
 */
package ru.ellanex.api.services;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import ru.ellanex.api.model.live.pool.MultiVotePostModel;
import ru.ellanex.api.model.live.pool.VotePostModel;

public interface RetrofitApiService {

    @POST("/voting/multi")
    Call<Void> postVoteMulti(@Body MultiVotePostModel multiVotePostModel);

    @POST("/voting")
    Call<Void> postVote(@Body VotePostModel votePostModel);
}
