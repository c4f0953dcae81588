/*
 * Produces an IEventTicketRepository from a Retrofit instance by calling the held DataModule's
 * provideEventTicketRepository. The path runs from get() to provideInstance, which fetches
 * Retrofit from its provider, then to proxyProvideEventTicketRepository, which invokes the module
 * and refuses a null result. Each get() repeats the whole path, since this class caches nothing.
 */
package ru.ellanex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.ellanex.domain.repository.IEventTicketRepository;

public final class DataModule_ProvideEventTicketRepositoryFactory implements Factory<IEventTicketRepository> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_ProvideEventTicketRepositoryFactory(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IEventTicketRepository get() {
    return provideInstance(module, retrofitProvider);
  }

  public static IEventTicketRepository provideInstance(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    // Retrofit is resolved before the module method runs, so an exception from that provider
    // propagates out of this call.
    return proxyProvideEventTicketRepository(module, retrofitProvider.get());
  }

  public static DataModule_ProvideEventTicketRepositoryFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_ProvideEventTicketRepositoryFactory(module, retrofitProvider);
  }

  /** Proxies {@link DataModule#provideEventTicketRepository(Retrofit)}. */
  public static IEventTicketRepository proxyProvideEventTicketRepository(DataModule instance,
      Retrofit retrofit) {
    // A null result becomes a NullPointerException.
    return Preconditions.checkNotNull(
        instance.provideEventTicketRepository(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
