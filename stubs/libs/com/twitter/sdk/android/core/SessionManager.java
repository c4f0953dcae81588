// Stand-in for Twitter Kit's SessionManager: holds the session of the last sign-in.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private volatile T mActiveSession;

    SessionManager() {
    }

    public T getActiveSession() {
        return mActiveSession;
    }

    public void setActiveSession(T session) {
        mActiveSession = session;
    }
}
