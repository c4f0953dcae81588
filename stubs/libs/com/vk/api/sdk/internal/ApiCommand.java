// Stand-in for the VK Android SDK's ApiCommand: one API call, run by VK.execute off the main thread.
package com.vk.api.sdk.internal;

import com.vk.api.sdk.VKApiManager;

public abstract class ApiCommand<T> {

    public final T execute(VKApiManager manager) throws Exception {
        return onExecute(manager);
    }

    protected abstract T onExecute(VKApiManager manager) throws Exception;
}
