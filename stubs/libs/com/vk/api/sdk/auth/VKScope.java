// Stand-in for the VK Android SDK's VKScope: access rights asked for at sign-in.
package com.vk.api.sdk.auth;

public enum VKScope {
    FRIENDS,
    WALL,
    PHOTOS,
    STATUS
}
