// Stand-in for Twitter Kit's TwitterSession: the signed-in user's access token, from the sign-in result.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final String mAuthToken;

    public TwitterSession(String authToken) {
        mAuthToken = authToken;
    }

    public String getAuthToken() {
        return mAuthToken;
    }
}
