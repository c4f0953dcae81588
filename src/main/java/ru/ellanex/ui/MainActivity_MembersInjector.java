/*
 * Fills MainActivity's two @Inject fields from providers. create wraps the two providers in an
 * injector. Each injectMembers call takes one instance from each provider and writes it into the
 * activity, the geolocation field first. The static inject methods set one field at a time, and
 * because they assign the fields directly, those fields must stay non-private in this package.
 */
package ru.ellanex.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.ellanex.domain.EventTicketInteractor;
import ru.ellanex.domain.GeoLocationNetServiceInteractor;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<GeoLocationNetServiceInteractor> mGeoLocationNetServiceInteractorProvider;

  private final Provider<EventTicketInteractor> mEventTicketInteractorProvider;

  public MainActivity_MembersInjector(
      Provider<GeoLocationNetServiceInteractor> mGeoLocationNetServiceInteractorProvider,
      Provider<EventTicketInteractor> mEventTicketInteractorProvider) {
    this.mGeoLocationNetServiceInteractorProvider = mGeoLocationNetServiceInteractorProvider;
    this.mEventTicketInteractorProvider = mEventTicketInteractorProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<GeoLocationNetServiceInteractor> mGeoLocationNetServiceInteractorProvider,
      Provider<EventTicketInteractor> mEventTicketInteractorProvider) {
    return new MainActivity_MembersInjector(
        mGeoLocationNetServiceInteractorProvider, mEventTicketInteractorProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Whether get returns a fresh or a shared instance depends on how each provider is bound.
    injectMGeoLocationNetServiceInteractor(
        instance, mGeoLocationNetServiceInteractorProvider.get());
    injectMEventTicketInteractor(instance, mEventTicketInteractorProvider.get());
  }

  public static void injectMGeoLocationNetServiceInteractor(MainActivity instance,
      GeoLocationNetServiceInteractor mGeoLocationNetServiceInteractor) {
    instance.mGeoLocationNetServiceInteractor = mGeoLocationNetServiceInteractor;
  }

  public static void injectMEventTicketInteractor(MainActivity instance,
      EventTicketInteractor mEventTicketInteractor) {
    instance.mEventTicketInteractor = mEventTicketInteractor;
  }
}
