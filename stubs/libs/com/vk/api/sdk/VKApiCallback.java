// Stand-in for the VK Android SDK's VKApiCallback: the result of VK.execute, delivered on the main thread.
package com.vk.api.sdk;

public interface VKApiCallback<T> {

    void success(T result);

    void fail(Exception error);
}
