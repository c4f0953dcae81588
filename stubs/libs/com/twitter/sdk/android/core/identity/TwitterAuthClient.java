// Stand-in for Twitter Kit's TwitterAuthClient: sign-in through an activity result (Twitter sign-in itself is not
// rebuilt). A result carrying oauth_token becomes the active session; any other result is a failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public static final String EXTRA_TOKEN = "oauth_token";

    private static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";
    private static final int REQUEST_CODE = 0x7a1;

    private Callback<TwitterSession> mCallback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        mCallback = callback;
        // Opens the authorize page through ACTION_VIEW, while Twitter Kit signs in through the
        // Twitter app or its own OAuth web activity.
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(AUTHORIZE_URL)), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = mCallback;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        mCallback = null;
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            // The session holds only the token, with no secret or user.
            TwitterSession session = new TwitterSession(token);
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session, null));
        } else {
            callback.failure(new TwitterException("Twitter sign-in did not complete (result " + resultCode + ")"));
        }
    }
}
