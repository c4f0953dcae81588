/*
 * Supplies an OkHttpClient built by NetModule.provideOkhttpClient around a
 * HeaderCookieInterceptor. get() hands the module and interceptor provider to provideInstance,
 * which resolves the interceptor and calls proxyProvideOkhttpClient. There the module builds the
 * client and a null result is rejected. The class stores only the module and the provider, so each
 * get() goes through the module anew.
 */
package ru.ellanex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.ellanex.data.api.HeaderCookieInterceptor;

public final class NetModule_ProvideOkhttpClientFactory implements Factory<OkHttpClient> {
  private final NetModule module;

  private final Provider<HeaderCookieInterceptor> interceptorAuthProvider;

  public NetModule_ProvideOkhttpClientFactory(NetModule module,
      Provider<HeaderCookieInterceptor> interceptorAuthProvider) {
    this.module = module;
    this.interceptorAuthProvider = interceptorAuthProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, interceptorAuthProvider);
  }

  public static OkHttpClient provideInstance(NetModule module,
      Provider<HeaderCookieInterceptor> interceptorAuthProvider) {
    // The interceptor is resolved per call; one interceptor is reused across clients only if its
    // provider returns the same object.
    return proxyProvideOkhttpClient(module, interceptorAuthProvider.get());
  }

  public static NetModule_ProvideOkhttpClientFactory create(NetModule module,
      Provider<HeaderCookieInterceptor> interceptorAuthProvider) {
    return new NetModule_ProvideOkhttpClientFactory(module, interceptorAuthProvider);
  }

  /** Proxies {@link NetModule#provideOkhttpClient(HeaderCookieInterceptor)}. */
  public static OkHttpClient proxyProvideOkhttpClient(NetModule instance,
      HeaderCookieInterceptor interceptorAuth) {
    return Preconditions.checkNotNull(
        instance.provideOkhttpClient(interceptorAuth), "Cannot return null from a non-@Nullable @Provides method");
  }
}
