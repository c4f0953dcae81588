/*
 * Dagger members injector for StartEventActivity: it keeps a provider of EventTicketInteractor,
 * and injectMembers asks it for an interactor and writes that into the activity's package-visible
 * field.
 */
package ru.ellanex.ui.startevent;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.ellanex.domain.EventTicketInteractor;

public final class StartEventActivity_MembersInjector implements MembersInjector<StartEventActivity> {
  private final Provider<EventTicketInteractor> mEventTicketInteractorProvider;

  public StartEventActivity_MembersInjector(
      Provider<EventTicketInteractor> mEventTicketInteractorProvider) {
    this.mEventTicketInteractorProvider = mEventTicketInteractorProvider;
  }

  public static MembersInjector<StartEventActivity> create(
      Provider<EventTicketInteractor> mEventTicketInteractorProvider) {
    return new StartEventActivity_MembersInjector(mEventTicketInteractorProvider);
  }

  @Override
  public void injectMembers(StartEventActivity instance) {
    injectMEventTicketInteractor(instance, mEventTicketInteractorProvider.get());
  }

  /**
   * Static, so a caller already holding an interactor can set the field without an injector
   * instance or provider.
   */
  public static void injectMEventTicketInteractor(StartEventActivity instance,
      EventTicketInteractor mEventTicketInteractor) {
    instance.mEventTicketInteractor = mEventTicketInteractor;
  }
}
