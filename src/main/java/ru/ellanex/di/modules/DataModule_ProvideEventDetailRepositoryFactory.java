/*
 * Adapts DataModule.provideEventDetailRepository to a Provider that needs two EventDetailApiMapper
 * inputs of the same type. The constructor, create, provideInstance and the proxy all take them in
 * the same order, Jackson first and unqualified second, and only that position tells them apart.
 * Each get resolves both mappers, builds the repository through the module and rejects a null
 * result; caching comes from the DoubleCheck wrapper in DaggerAppComponent.
 */
package ru.ellanex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.ellanex.data.api.mappers.EventDetailApiMapper;
import ru.ellanex.domain.repository.IEventDetailRepository;

public final class DataModule_ProvideEventDetailRepositoryFactory
    implements Factory<IEventDetailRepository> {
  private final DataModule module;

  /**
   * Must be the Jackson-qualified mapper provider; the type cannot tell it apart from the field
   * below.
   */
  private final Provider<EventDetailApiMapper> eventDetailApiMapperJacksonProvider;

  private final Provider<EventDetailApiMapper> eventDetailApiMapperProvider;

  public DataModule_ProvideEventDetailRepositoryFactory(
      DataModule module,
      Provider<EventDetailApiMapper> eventDetailApiMapperJacksonProvider,
      Provider<EventDetailApiMapper> eventDetailApiMapperProvider) {
    this.module = module;
    this.eventDetailApiMapperJacksonProvider = eventDetailApiMapperJacksonProvider;
    this.eventDetailApiMapperProvider = eventDetailApiMapperProvider;
  }

  @Override
  public IEventDetailRepository get() {
    return provideInstance(
        module, eventDetailApiMapperJacksonProvider, eventDetailApiMapperProvider);
  }

  public static IEventDetailRepository provideInstance(
      DataModule module,
      Provider<EventDetailApiMapper> eventDetailApiMapperJacksonProvider,
      Provider<EventDetailApiMapper> eventDetailApiMapperProvider) {
    // Java evaluates the arguments left to right, so the Jackson mapper is resolved before the
    // unqualified one; in the component that means the Jackson Retrofit chain is built first on
    // the first call.
    return proxyProvideEventDetailRepository(
        module, eventDetailApiMapperJacksonProvider.get(), eventDetailApiMapperProvider.get());
  }

  public static DataModule_ProvideEventDetailRepositoryFactory create(
      DataModule module,
      Provider<EventDetailApiMapper> eventDetailApiMapperJacksonProvider,
      Provider<EventDetailApiMapper> eventDetailApiMapperProvider) {
    return new DataModule_ProvideEventDetailRepositoryFactory(
        module, eventDetailApiMapperJacksonProvider, eventDetailApiMapperProvider);
  }

  /**
   * Forwards both mappers in the same order the module method declares them, and throws
   * NullPointerException if it returns null.
   */
  public static IEventDetailRepository proxyProvideEventDetailRepository(
      DataModule instance,
      EventDetailApiMapper apiMapperJackson,
      EventDetailApiMapper apiMapper) {
    return Preconditions.checkNotNull(
        instance.provideEventDetailRepository(apiMapperJackson, apiMapper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
