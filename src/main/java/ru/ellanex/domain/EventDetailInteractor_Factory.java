/*
 * Builds EventDetailInteractor objects for Dagger from a provider of the event detail repository.
 * get() hands off to the static provideInstance, which pulls a repository from the provider on
 * each call. create wraps a provider in a new factory. newEventDetailInteractor builds the
 * interactor directly from a ready repository.
 */
package ru.ellanex.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.ellanex.domain.repository.IEventDetailRepository;

public final class EventDetailInteractor_Factory implements Factory<EventDetailInteractor> {
  private final Provider<IEventDetailRepository> repositoryProvider;

  public EventDetailInteractor_Factory(Provider<IEventDetailRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public EventDetailInteractor get() {
    return provideInstance(repositoryProvider);
  }

  public static EventDetailInteractor provideInstance(
      Provider<IEventDetailRepository> repositoryProvider) {
    // Provider.get() runs here, once for each interactor built.
    return new EventDetailInteractor(repositoryProvider.get());
  }

  public static EventDetailInteractor_Factory create(
      Provider<IEventDetailRepository> repositoryProvider) {
    return new EventDetailInteractor_Factory(repositoryProvider);
  }

  public static EventDetailInteractor newEventDetailInteractor(
      IEventDetailRepository repository) {
    return new EventDetailInteractor(repository);
  }
}
