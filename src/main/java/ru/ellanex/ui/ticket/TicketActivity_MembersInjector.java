/*
 * Dagger members injector for TicketActivity: it holds a provider of EventTicketInteractor, and
 * each injectMembers call takes an interactor from it and assigns the activity's package-visible
 * field.
 */
package ru.ellanex.ui.ticket;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.ellanex.domain.EventTicketInteractor;

public final class TicketActivity_MembersInjector implements MembersInjector<TicketActivity> {
  private final Provider<EventTicketInteractor> mEventTicketInteractorProvider;

  public TicketActivity_MembersInjector(
      Provider<EventTicketInteractor> mEventTicketInteractorProvider) {
    this.mEventTicketInteractorProvider = mEventTicketInteractorProvider;
  }

  public static MembersInjector<TicketActivity> create(
      Provider<EventTicketInteractor> mEventTicketInteractorProvider) {
    return new TicketActivity_MembersInjector(mEventTicketInteractorProvider);
  }

  @Override
  public void injectMembers(TicketActivity instance) {
    injectMEventTicketInteractor(instance, mEventTicketInteractorProvider.get());
  }

  /**
   * Static, so the field can be set with an interactor obtained elsewhere, without building an
   * injector.
   */
  public static void injectMEventTicketInteractor(TicketActivity instance,
      EventTicketInteractor mEventTicketInteractor) {
    instance.mEventTicketInteractor = mEventTicketInteractor;
  }
}
