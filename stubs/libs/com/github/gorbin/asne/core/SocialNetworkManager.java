// Stand-in for ASNE's SocialNetworkManager (not served by Maven Central): a headless fragment holding no networks, as ASNE sign-ins are not rebuilt.
package com.github.gorbin.asne.core;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.List;

public class SocialNetworkManager extends Fragment {

    private OnInitializationCompleteListener mOnInitializationCompleteListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mOnInitializationCompleteListener != null) {
            mOnInitializationCompleteListener.onSocialNetworkManagerInitialized();
        }
    }

    public void setOnInitializationCompleteListener(OnInitializationCompleteListener listener) {
        mOnInitializationCompleteListener = listener;
    }

    /**
     * Always empty in this stub, whereas ASNE returns the networks added to the manager.
     */
    public List<SocialNetwork> getInitializedSocialNetworks() {
        return Collections.emptyList();
    }

    /**
     * Gives a fresh network that is never connected and reports login and profile requests through
     * onError, where ASNE looks up the network added under that id.
     */
    public SocialNetwork getSocialNetwork(int id) {
        return new UnavailableSocialNetwork(id);
    }

    public interface OnInitializationCompleteListener {
        void onSocialNetworkManagerInitialized();
    }

    private static final class UnavailableSocialNetwork extends SocialNetwork {

        private static final String REQUEST_LOGIN = "SocialNetwork.REQUEST_LOGIN";
        private static final String REQUEST_GET_CURRENT_PERSON = "SocialNetwork.REQUEST_GET_CURRENT_PERSON";

        private final int mId;

        UnavailableSocialNetwork(int id) {
            mId = id;
        }

        @Override
        public int getID() {
            return mId;
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public void requestLogin() {
            if (mOnLoginCompleteListener != null) {
                mOnLoginCompleteListener.onError(mId, REQUEST_LOGIN, unavailable(), unavailable());
            }
        }

        @Override
        public void requestCurrentPerson() {
            if (mOnRequestCurrentPersonCompleteListener != null) {
                mOnRequestCurrentPersonCompleteListener.onError(mId, REQUEST_GET_CURRENT_PERSON,
                        unavailable(), unavailable());
            }
        }

        @Override
        public void logout() {
            // Never signed in, so there is nothing to sign out of.
        }

        private String unavailable() {
            return "Social network " + mId + " is not available";
        }
    }
}
