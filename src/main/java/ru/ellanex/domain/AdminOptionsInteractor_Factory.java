/*
 * Builds AdminOptionsInteractor objects for Dagger from a provider of the admin options
 * repository. get() hands off to the static provideInstance, which asks the provider for a
 * repository on each call. create wraps a provider in a new factory. newAdminOptionsInteractor
 * builds the interactor directly when a repository is already at hand.
 */
package ru.ellanex.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.ellanex.domain.repository.IAdminOptionsRepository;

public final class AdminOptionsInteractor_Factory implements Factory<AdminOptionsInteractor> {
  private final Provider<IAdminOptionsRepository> repositoryProvider;

  public AdminOptionsInteractor_Factory(Provider<IAdminOptionsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AdminOptionsInteractor get() {
    return provideInstance(repositoryProvider);
  }

  public static AdminOptionsInteractor provideInstance(
      Provider<IAdminOptionsRepository> repositoryProvider) {
    // The repository is fetched at construction time, so each interactor gets whatever the
    // provider returns at that moment.
    return new AdminOptionsInteractor(repositoryProvider.get());
  }

  public static AdminOptionsInteractor_Factory create(
      Provider<IAdminOptionsRepository> repositoryProvider) {
    return new AdminOptionsInteractor_Factory(repositoryProvider);
  }

  public static AdminOptionsInteractor newAdminOptionsInteractor(
      IAdminOptionsRepository repository) {
    return new AdminOptionsInteractor(repository);
  }
}
