/*
 * Performs Dagger member injection for EventDetailActivity. The constructor or create keeps the
 * two providers, and injectMembers takes one value from each and writes it into the activity's
 * matching field. The public static inject methods do the field writes and can be called on their
 * own with values already in hand.
 */
package ru.ellanex.ui.event;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.ellanex.domain.AdminOptionsInteractor;
import ru.ellanex.domain.EventDetailInteractor;

public final class EventDetailActivity_MembersInjector implements MembersInjector<EventDetailActivity> {
  private final Provider<EventDetailInteractor> mEventDetailInteractorProvider;

  private final Provider<AdminOptionsInteractor> mAdminOptionsInteractorProvider;

  public EventDetailActivity_MembersInjector(
      Provider<EventDetailInteractor> mEventDetailInteractorProvider,
      Provider<AdminOptionsInteractor> mAdminOptionsInteractorProvider) {
    this.mEventDetailInteractorProvider = mEventDetailInteractorProvider;
    this.mAdminOptionsInteractorProvider = mAdminOptionsInteractorProvider;
  }

  public static MembersInjector<EventDetailActivity> create(
      Provider<EventDetailInteractor> mEventDetailInteractorProvider,
      Provider<AdminOptionsInteractor> mAdminOptionsInteractorProvider) {
    return new EventDetailActivity_MembersInjector(
        mEventDetailInteractorProvider, mAdminOptionsInteractorProvider);
  }

  /**
   * Sets the event detail interactor first, then the admin options interactor. Each value is taken
   * from its provider at the time of this call.
   */
  @Override
  public void injectMembers(EventDetailActivity instance) {
    injectMEventDetailInteractor(instance, mEventDetailInteractorProvider.get());
    injectMAdminOptionsInteractor(instance, mAdminOptionsInteractorProvider.get());
  }

  /**
   * Writes straight into the field, so that field must be visible from this package.
   */
  public static void injectMEventDetailInteractor(
      EventDetailActivity instance, EventDetailInteractor mEventDetailInteractor) {
    instance.mEventDetailInteractor = mEventDetailInteractor;
  }

  public static void injectMAdminOptionsInteractor(
      EventDetailActivity instance,
      AdminOptionsInteractor mAdminOptionsInteractor) {
    instance.mAdminOptionsInteractor = mAdminOptionsInteractor;
  }
}
