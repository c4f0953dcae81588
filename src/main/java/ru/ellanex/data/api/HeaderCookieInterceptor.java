package ru.ellanex.data.api;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.ellanex.api.ApiClient;

/**
 * The Dagger-built clients send the session cookie the same way as ApiClient's own.
 */
@Singleton
public class HeaderCookieInterceptor extends ApiClient.HeaderInterceptor {

    @Inject
    public HeaderCookieInterceptor() {
    }
}
