/*
 * Adapts DataModule.provideEventDetailApiMapperJackson to a Provider. It has the same type and
 * shape as the unqualified mapper factory; only the module method called differs, and the
 * component feeds it the Jackson Retrofit provider. Each get resolves that Retrofit, creates the
 * mapper through the module and rejects a null result.
 */
package ru.ellanex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.ellanex.data.api.mappers.EventDetailApiMapper;

public final class DataModule_ProvideEventDetailApiMapperJacksonFactory
    implements Factory<EventDetailApiMapper> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_ProvideEventDetailApiMapperJacksonFactory(
      DataModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public EventDetailApiMapper get() {
    return provideInstance(module, retrofitProvider);
  }

  public static EventDetailApiMapper provideInstance(
      DataModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvideEventDetailApiMapperJackson(module, retrofitProvider.get());
  }

  public static DataModule_ProvideEventDetailApiMapperJacksonFactory create(
      DataModule module, Provider<Retrofit> retrofitProvider) {
    return new DataModule_ProvideEventDetailApiMapperJacksonFactory(module, retrofitProvider);
  }

  /**
   * Throws NullPointerException with this message if the module returns null, so the repository
   * never receives a null Jackson mapper.
   */
  public static EventDetailApiMapper proxyProvideEventDetailApiMapperJackson(
      DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideEventDetailApiMapperJackson(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
