// Stand-in for Twitter Kit's TwitterSession: Twitter sign-in is not rebuilt, so no session is ever made.
package com.twitter.sdk.android.core;

public class TwitterSession {
}
