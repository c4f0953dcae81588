// Stand-in for ASNE's OnLoginCompleteListener.
package com.github.gorbin.asne.core.listener;

public interface OnLoginCompleteListener extends SocialNetworkListener {
    void onLoginSuccess(int socialNetworkID);
}
