// Stand-in for Twitter Kit's TwitterApiClient: Retrofit services for api.twitter.com, sent with the session's token.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwitterApiClient {

    private static final String API_URL = "https://api.twitter.com/1.1/";

    private final Retrofit mRetrofit;

    TwitterApiClient(TwitterSession session) {
        // Sends only the oauth_token, unsigned, in the Authorization header; Twitter Kit signs
        // each request with OAuth 1.0a.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "OAuth oauth_token=\"" + session.getAuthToken() + "\"")
                        .build()))
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public AccountService getAccountService() {
        return mRetrofit.create(AccountService.class);
    }
}
