/*
 * Obtains an IGeoLocationNetServiceRepository by passing a Retrofit instance to the held
 * DataModule. get() calls provideInstance, which pulls Retrofit from retrofitProvider and hands it
 * to proxyProvideGeoLocationNetServiceRepository, where the module method runs and a null result
 * is rejected. No instance is kept, so every get() calls the module method again.
 */
package ru.ellanex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.ellanex.domain.repository.IGeoLocationNetServiceRepository;

public final class DataModule_ProvideGeoLocationNetServiceRepositoryFactory implements Factory<IGeoLocationNetServiceRepository> {
  private final DataModule module;

  /**
   * The factory holds the provider rather than a Retrofit, so Retrofit is resolved only when a
   * repository is requested.
   */
  private final Provider<Retrofit> retrofitProvider;

  public DataModule_ProvideGeoLocationNetServiceRepositoryFactory(
      DataModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IGeoLocationNetServiceRepository get() {
    return provideInstance(module, retrofitProvider);
  }

  public static IGeoLocationNetServiceRepository provideInstance(
      DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return proxyProvideGeoLocationNetServiceRepository(module, retrofitProvider.get());
  }

  public static DataModule_ProvideGeoLocationNetServiceRepositoryFactory create(
      DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_ProvideGeoLocationNetServiceRepositoryFactory(module, retrofitProvider);
  }

  /** Proxies {@link DataModule#provideGeoLocationNetServiceRepository(Retrofit)}. */
  public static IGeoLocationNetServiceRepository proxyProvideGeoLocationNetServiceRepository(
      DataModule instance,
      Retrofit retrofit) {
    // A null return throws NullPointerException.
    return Preconditions.checkNotNull(
        instance.provideGeoLocationNetServiceRepository(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
