/*
 * Dagger factory for HeaderCookieInterceptor: create() returns one shared factory, while get(),
 * provideInstance() and newHeaderCookieInterceptor() each build a new interceptor on every call.
 */
package ru.ellanex.data.api;

import dagger.internal.Factory;

public final class HeaderCookieInterceptor_Factory implements Factory<HeaderCookieInterceptor> {
  private static final HeaderCookieInterceptor_Factory INSTANCE =
      new HeaderCookieInterceptor_Factory();

  @Override
  public HeaderCookieInterceptor get() {
    return provideInstance();
  }

  public static HeaderCookieInterceptor provideInstance() {
    return new HeaderCookieInterceptor();
  }

  public static HeaderCookieInterceptor_Factory create() {
    return INSTANCE;
  }

  public static HeaderCookieInterceptor newHeaderCookieInterceptor() {
    return new HeaderCookieInterceptor();
  }
}
