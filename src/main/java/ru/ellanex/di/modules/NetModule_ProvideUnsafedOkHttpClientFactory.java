/*
 * Supplies an OkHttpClient from NetModule.provideUnsafedOkHttpClient, which takes no arguments, so
 * the factory holds only the module. get() goes through provideInstance to
 * proxyProvideUnsafedOkHttpClient, which calls the module method and rejects null.
 */
package ru.ellanex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetModule_ProvideUnsafedOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetModule module;

  public NetModule_ProvideUnsafedOkHttpClientFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module);
  }

  public static OkHttpClient provideInstance(NetModule module) {
    return proxyProvideUnsafedOkHttpClient(module);
  }

  public static NetModule_ProvideUnsafedOkHttpClientFactory create(NetModule module) {
    return new NetModule_ProvideUnsafedOkHttpClientFactory(module);
  }

  /** Proxies {@link NetModule#provideUnsafedOkHttpClient()}. */
  public static OkHttpClient proxyProvideUnsafedOkHttpClient(NetModule instance) {
    // This runs on every get(); a null return throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideUnsafedOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
