/*
 * Produces a Retrofit from NetModule.provideVendingRetrofit using an OkHttpClient drawn from the
 * stored provider. get() calls provideInstance, which resolves the client and passes it to
 * proxyProvideVendingRetrofit, where the module builds the Retrofit and a null result raises
 * NullPointerException. Because they are static, provideInstance and the proxy can be used without
 * constructing this factory.
 */
package ru.ellanex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetModule_ProvideVendingRetrofitFactory implements Factory<Retrofit> {
  private final NetModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetModule_ProvideVendingRetrofitFactory(NetModule module,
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
    // The client provider is queried on every call, before the module method runs.
    return proxyProvideVendingRetrofit(module, okHttpClientProvider.get());
  }

  public static NetModule_ProvideVendingRetrofitFactory create(NetModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetModule_ProvideVendingRetrofitFactory(module, okHttpClientProvider);
  }

  /** Proxies {@link NetModule#provideVendingRetrofit(OkHttpClient)}. */
  public static Retrofit proxyProvideVendingRetrofit(NetModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(
        instance.provideVendingRetrofit(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
