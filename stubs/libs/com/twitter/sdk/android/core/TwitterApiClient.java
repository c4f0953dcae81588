// Stand-in for Twitter Kit's TwitterApiClient: Retrofit services for api.twitter.com (requests go out unsigned, as sign-in is not rebuilt).
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwitterApiClient {

    private static final String API_URL = "https://api.twitter.com/1.1/";

    private final Retrofit mRetrofit;

    TwitterApiClient(TwitterSession session) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public AccountService getAccountService() {
        return mRetrofit.create(AccountService.class);
    }
}
