/*
 * Yields a Retrofit built by NetModule.provideJacksonRetrofit from an OkHttpClient. get() passes
 * the module and client provider to provideInstance, which resolves the client and calls
 * proxyProvideJacksonRetrofit. That method invokes the module and throws NullPointerException if
 * it returns null. Each get() repeats this sequence, because this class caches nothing.
 */
package ru.ellanex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetModule_ProvideJacksonRetrofitFactory implements Factory<Retrofit> {
  private final NetModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetModule_ProvideJacksonRetrofitFactory(NetModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module, okHttpClientProvider);
  }

  public static Retrofit provideInstance(NetModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    // The client is fetched from its provider on every call, before the module method runs.
    return proxyProvideJacksonRetrofit(module, okHttpClientProvider.get());
  }

  public static NetModule_ProvideJacksonRetrofitFactory create(NetModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetModule_ProvideJacksonRetrofitFactory(module, okHttpClientProvider);
  }

  /** Proxies {@link NetModule#provideJacksonRetrofit(OkHttpClient)}. */
  public static Retrofit proxyProvideJacksonRetrofit(NetModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(
        instance.provideJacksonRetrofit(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
