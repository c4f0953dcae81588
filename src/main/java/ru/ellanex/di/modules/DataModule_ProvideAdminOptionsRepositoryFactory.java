/*
 * Adapts DataModule.provideAdminOptionsRepository to a Provider. Each get first asks the mapper
 * provider for an AdminOptionsApiMapper, which in the component can trigger building the Jackson
 * Retrofit and its OkHttpClient, then hands that mapper to the module through the null-checking
 * proxy. Results are not cached here; the component's DoubleCheck wrapper makes the repository a
 * singleton.
 */
package ru.ellanex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.ellanex.data.api.mappers.AdminOptionsApiMapper;
import ru.ellanex.domain.repository.IAdminOptionsRepository;

public final class DataModule_ProvideAdminOptionsRepositoryFactory
    implements Factory<IAdminOptionsRepository> {
  private final DataModule module;

  private final Provider<AdminOptionsApiMapper> adminOptionsApiMapperProvider;

  public DataModule_ProvideAdminOptionsRepositoryFactory(
      DataModule module, Provider<AdminOptionsApiMapper> adminOptionsApiMapperProvider) {
    this.module = module;
    this.adminOptionsApiMapperProvider = adminOptionsApiMapperProvider;
  }

  @Override
  public IAdminOptionsRepository get() {
    return provideInstance(module, adminOptionsApiMapperProvider);
  }

  /**
   * Static, so the same logic works for any module and provider pair; each invocation calls get on
   * the mapper provider exactly once.
   */
  public static IAdminOptionsRepository provideInstance(
      DataModule module, Provider<AdminOptionsApiMapper> adminOptionsApiMapperProvider) {
    return proxyProvideAdminOptionsRepository(module, adminOptionsApiMapperProvider.get());
  }

  public static DataModule_ProvideAdminOptionsRepositoryFactory create(
      DataModule module, Provider<AdminOptionsApiMapper> adminOptionsApiMapperProvider) {
    return new DataModule_ProvideAdminOptionsRepositoryFactory(
        module, adminOptionsApiMapperProvider);
  }

  /**
   * A null repository from the module becomes a NullPointerException carrying this message instead
   * of being returned.
   */
  public static IAdminOptionsRepository proxyProvideAdminOptionsRepository(
      DataModule instance, AdminOptionsApiMapper apiMapper) {
    return Preconditions.checkNotNull(
        instance.provideAdminOptionsRepository(apiMapper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
