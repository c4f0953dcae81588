/*
 * Builds an EventTicketInteractor by handing a repository from the stored provider to the held
 * DataModule. get() delegates to the static provideInstance, which resolves the repository and
 * passes it to proxyProvideEventTicketInteractor; that method calls the module and rejects a null
 * result. Nothing is cached here, so each get() runs the module method again.
 */
package ru.ellanex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.ellanex.domain.EventTicketInteractor;
import ru.ellanex.domain.repository.IEventTicketRepository;

public final class DataModule_ProvideEventTicketInteractorFactory implements Factory<EventTicketInteractor> {
  private final DataModule module;

  private final Provider<IEventTicketRepository> eventTicketRepositoryProvider;

  public DataModule_ProvideEventTicketInteractorFactory(DataModule module,
      Provider<IEventTicketRepository> eventTicketRepositoryProvider) {
    this.module = module;
    this.eventTicketRepositoryProvider = eventTicketRepositoryProvider;
  }

  @Override
  public EventTicketInteractor get() {
    return provideInstance(module, eventTicketRepositoryProvider);
  }

  public static EventTicketInteractor provideInstance(DataModule module,
      Provider<IEventTicketRepository> eventTicketRepositoryProvider) {
    // The provider is asked for a repository on every call; whether that repository is shared
    // between interactors is up to the provider.
    return proxyProvideEventTicketInteractor(module, eventTicketRepositoryProvider.get());
  }

  public static DataModule_ProvideEventTicketInteractorFactory create(DataModule module,
      Provider<IEventTicketRepository> eventTicketRepositoryProvider) {
    return new DataModule_ProvideEventTicketInteractorFactory(module, eventTicketRepositoryProvider);
  }

  /** Proxies {@link DataModule#provideEventTicketInteractor(IEventTicketRepository)}. */
  public static EventTicketInteractor proxyProvideEventTicketInteractor(DataModule instance,
      IEventTicketRepository eventTicketRepository) {
    // A null from the module method throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideEventTicketInteractor(eventTicketRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
