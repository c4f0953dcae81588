package ru.ellanex.ui.event.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.ellanex.domain.AdminOptionsInteractor;

public final class GuestListFragment_MembersInjector
    implements MembersInjector<GuestListFragment> {
  private final Provider<AdminOptionsInteractor> mAdminOptionsInteractorProvider;

  public GuestListFragment_MembersInjector(
      Provider<AdminOptionsInteractor> mAdminOptionsInteractorProvider) {
    this.mAdminOptionsInteractorProvider = mAdminOptionsInteractorProvider;
  }

  public static MembersInjector<GuestListFragment> create(
      Provider<AdminOptionsInteractor> mAdminOptionsInteractorProvider) {
    return new GuestListFragment_MembersInjector(mAdminOptionsInteractorProvider);
  }

  @Override
  public void injectMembers(GuestListFragment instance) {
    injectMAdminOptionsInteractor(instance, mAdminOptionsInteractorProvider.get());
  }

  public static void injectMAdminOptionsInteractor(
      GuestListFragment instance, AdminOptionsInteractor mAdminOptionsInteractor) {
    instance.mAdminOptionsInteractor = mAdminOptionsInteractor;
  }
}
