// Stand-in for the VK Android SDK's VKAuthenticationResult: outcome of VK.login.
package com.vk.api.sdk.auth;

import android.os.Bundle;

public abstract class VKAuthenticationResult {

    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";

    private VKAuthenticationResult() {
    }

    /**
     * Sign-in is not rebuilt: whatever signs the user in returns RESULT_OK with access_token,
     * user_id and the profile fields it knows (first_name, photo_200, ...), which users.get then
     * answers from.
     */
    public static final class Success extends VKAuthenticationResult {

        private final Bundle mExtras;

        public Success(Bundle extras) {
            mExtras = new Bundle(extras);
        }

        public long getUserId() {
            return Long.parseLong(String.valueOf(mExtras.get(EXTRA_USER_ID)));
        }

        public String getUserField(String name) {
            if (EXTRA_ACCESS_TOKEN.equals(name)) {
                return null;
            }
            Object value = mExtras.get(name);
            return value == null ? null : String.valueOf(value);
        }
    }

    public static final class Failed extends VKAuthenticationResult {

        private final Exception mException;

        public Failed(Exception exception) {
            mException = exception;
        }

        public Exception getException() {
            return mException;
        }
    }
}
