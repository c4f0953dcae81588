/*
 * Returns a Retrofit from NetModule.provideUnsafeRetrofit, fed with an OkHttpClient from the
 * stored provider. get() goes through provideInstance, which resolves the client, to
 * proxyProvideUnsafeRetrofit, which calls the module and throws NullPointerException on a null
 * result. Which OkHttpClient arrives depends on the provider given to the constructor or to
 * create().
 */
package ru.ellanex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetModule_ProvideUnsafeRetrofitFactory implements Factory<Retrofit> {
  private final NetModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetModule_ProvideUnsafeRetrofitFactory(NetModule module,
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
    return proxyProvideUnsafeRetrofit(module, okHttpClientProvider.get());
  }

  public static NetModule_ProvideUnsafeRetrofitFactory create(NetModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetModule_ProvideUnsafeRetrofitFactory(module, okHttpClientProvider);
  }

  /** Proxies {@link NetModule#provideUnsafeRetrofit(OkHttpClient)}. */
  public static Retrofit proxyProvideUnsafeRetrofit(NetModule instance, OkHttpClient okHttpClient) {
    // Each call invokes the module method again; this class keeps no result.
    return Preconditions.checkNotNull(
        instance.provideUnsafeRetrofit(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
