/*
 * Adapts DataModule.provideAdminOptionsApiMapper to a Provider: get resolves the Retrofit from its
 * provider on every call and passes it, with the module, to the static proxy, which rejects a null
 * result. The factory itself keeps no cache; DaggerAppComponent wraps it in DoubleCheck so that
 * the mapper is built once.
 */
package ru.ellanex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.ellanex.data.api.mappers.AdminOptionsApiMapper;

public final class DataModule_ProvideAdminOptionsApiMapperFactory
    implements Factory<AdminOptionsApiMapper> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_ProvideAdminOptionsApiMapperFactory(
      DataModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AdminOptionsApiMapper get() {
    return provideInstance(module, retrofitProvider);
  }

  public static AdminOptionsApiMapper provideInstance(
      DataModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvideAdminOptionsApiMapper(module, retrofitProvider.get());
  }

  public static DataModule_ProvideAdminOptionsApiMapperFactory create(
      DataModule module, Provider<Retrofit> retrofitProvider) {
    return new DataModule_ProvideAdminOptionsApiMapperFactory(module, retrofitProvider);
  }

  /**
   * Throws NullPointerException with this message when the module method returns null, so no
   * caller ever receives a null mapper.
   */
  public static AdminOptionsApiMapper proxyProvideAdminOptionsApiMapper(
      DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideAdminOptionsApiMapper(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
