// Stand-in for ASNE's SocialNetwork: one network's sign-in state, requests and their listeners.
package com.github.gorbin.asne.core;

import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestDetailedSocialPersonCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestSocialPersonCompleteListener;

public abstract class SocialNetwork {

    protected OnLoginCompleteListener mOnLoginCompleteListener;
    protected OnRequestSocialPersonCompleteListener mOnRequestCurrentPersonCompleteListener;
    protected OnRequestDetailedSocialPersonCompleteListener<?> mOnRequestDetailedSocialPersonCompleteListener;

    public abstract int getID();

    public abstract boolean isConnected();

    public abstract void requestLogin();

    public abstract void requestCurrentPerson();

    public abstract void logout();

    public void setOnLoginCompleteListener(OnLoginCompleteListener listener) {
        mOnLoginCompleteListener = listener;
    }

    public void setOnRequestCurrentPersonCompleteListener(OnRequestSocialPersonCompleteListener listener) {
        mOnRequestCurrentPersonCompleteListener = listener;
    }

    public void setOnRequestDetailedSocialPersonCompleteListener(
            OnRequestDetailedSocialPersonCompleteListener<?> listener) {
        mOnRequestDetailedSocialPersonCompleteListener = listener;
    }
}
