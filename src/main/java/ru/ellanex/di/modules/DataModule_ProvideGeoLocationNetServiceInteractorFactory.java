/*
 * Creates a GeoLocationNetServiceInteractor by asking the held DataModule to wrap an
 * IGeoLocationNetServiceRepository. get() forwards the stored module and repository provider to
 * provideInstance, which resolves one repository and passes it to
 * proxyProvideGeoLocationNetServiceInteractor; that method calls the module and enforces a
 * non-null result. The static methods work without a factory instance, and create() is equivalent
 * to calling the constructor.
 */
package ru.ellanex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.ellanex.domain.GeoLocationNetServiceInteractor;
import ru.ellanex.domain.repository.IGeoLocationNetServiceRepository;

public final class DataModule_ProvideGeoLocationNetServiceInteractorFactory implements Factory<GeoLocationNetServiceInteractor> {
  private final DataModule module;

  /**
   * Consulted once per get(), so this provider's own behaviour decides whether interactors share a
   * repository.
   */
  private final Provider<IGeoLocationNetServiceRepository> geoLocationNetServiceRepositoryProvider;

  public DataModule_ProvideGeoLocationNetServiceInteractorFactory(
      DataModule module,
      Provider<IGeoLocationNetServiceRepository> geoLocationNetServiceRepositoryProvider) {
    this.module = module;
    this.geoLocationNetServiceRepositoryProvider = geoLocationNetServiceRepositoryProvider;
  }

  @Override
  public GeoLocationNetServiceInteractor get() {
    return provideInstance(module, geoLocationNetServiceRepositoryProvider);
  }

  public static GeoLocationNetServiceInteractor provideInstance(
      DataModule module,
      Provider<IGeoLocationNetServiceRepository> geoLocationNetServiceRepositoryProvider) {
    // The repository has to be resolved first, because the module method takes it as its argument.
    return proxyProvideGeoLocationNetServiceInteractor(module, geoLocationNetServiceRepositoryProvider.get());
  }

  public static DataModule_ProvideGeoLocationNetServiceInteractorFactory create(
      DataModule module,
      Provider<IGeoLocationNetServiceRepository> geoLocationNetServiceRepositoryProvider) {
    return new DataModule_ProvideGeoLocationNetServiceInteractorFactory(module, geoLocationNetServiceRepositoryProvider);
  }

  /** Proxies {@link DataModule#provideGeoLocationNetServiceInteractor(IGeoLocationNetServiceRepository)}. */
  public static GeoLocationNetServiceInteractor proxyProvideGeoLocationNetServiceInteractor(
      DataModule instance,
      IGeoLocationNetServiceRepository geoLocationNetServiceRepository) {
    // If the module returns null, checkNotNull throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(
        instance.provideGeoLocationNetServiceInteractor(geoLocationNetServiceRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
