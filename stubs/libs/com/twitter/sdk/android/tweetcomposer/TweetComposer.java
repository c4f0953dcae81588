// Stand-in for Twitter Kit's TweetComposer: opens the twitter.com tweet intent page for a link.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    private static final String TWEET_URL = "https://twitter.com/intent/tweet";

    private TweetComposer() {
    }

    public static class Builder {

        private final Context mContext;
        private URL mUrl;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        /**
         * Always opens the web intent page; Twitter Kit opens the Twitter app composer when it is
         * installed.
         */
        public void show() {
            Uri.Builder uri = Uri.parse(TWEET_URL).buildUpon();
            if (mUrl != null) {
                uri.appendQueryParameter("url", mUrl.toString());
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }
}
