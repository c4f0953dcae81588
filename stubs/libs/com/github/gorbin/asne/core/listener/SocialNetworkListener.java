// Stand-in for ASNE's common listener base: the error callback every request listener shares.
package com.github.gorbin.asne.core.listener;

public interface SocialNetworkListener {
    void onError(int socialNetworkID, String requestID, String errorMessage, Object data);
}
