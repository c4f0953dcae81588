/*
 * Implements AppComponent by chaining module factory methods into memoized providers. The Builder
 * collects a required NetModule and an optional DataModule, initialize builds every provider once
 * in dependency order, and each inject method pulls finished interactors from those providers into
 * a target's fields. OkHttp clients feed Retrofit instances, Retrofit instances feed API mappers
 * and repositories, and repositories feed interactors. Every provider is wrapped in DoubleCheck,
 * so each object is created lazily on its first get and then shared by all targets injected
 * through the same component instance.
 */
package ru.ellanex.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import ru.ellanex.data.api.HeaderCookieInterceptor;
import ru.ellanex.data.api.HeaderCookieInterceptor_Factory;
import ru.ellanex.data.api.mappers.AdminOptionsApiMapper;
import ru.ellanex.data.api.mappers.EventDetailApiMapper;
import ru.ellanex.di.modules.AppModule;
import ru.ellanex.di.modules.DataModule;
import ru.ellanex.di.modules.DataModule_ProvideAdminOptionsApiMapperFactory;
import ru.ellanex.di.modules.DataModule_ProvideAdminOptionsRepositoryFactory;
import ru.ellanex.di.modules.DataModule_ProvideEventDetailApiMapperFactory;
import ru.ellanex.di.modules.DataModule_ProvideEventDetailApiMapperJacksonFactory;
import ru.ellanex.di.modules.DataModule_ProvideEventDetailRepositoryFactory;
import ru.ellanex.di.modules.DataModule_ProvideEventTicketInteractorFactory;
import ru.ellanex.di.modules.DataModule_ProvideEventTicketRepositoryFactory;
import ru.ellanex.di.modules.DataModule_ProvideGeoLocationNetServiceInteractorFactory;
import ru.ellanex.di.modules.DataModule_ProvideGeoLocationNetServiceRepositoryFactory;
import ru.ellanex.di.modules.NetModule;
import ru.ellanex.di.modules.NetModule_ProvideJacksonRetrofitFactory;
import ru.ellanex.di.modules.NetModule_ProvideOkhttpClientFactory;
import ru.ellanex.di.modules.NetModule_ProvideRetrofitFactory;
import ru.ellanex.di.modules.NetModule_ProvideUnsafeRetrofitFactory;
import ru.ellanex.di.modules.NetModule_ProvideUnsafedOkHttpClientFactory;
import ru.ellanex.domain.AdminOptionsInteractor;
import ru.ellanex.domain.AdminOptionsInteractor_Factory;
import ru.ellanex.domain.EventDetailInteractor;
import ru.ellanex.domain.EventDetailInteractor_Factory;
import ru.ellanex.domain.EventTicketInteractor;
import ru.ellanex.domain.GeoLocationNetServiceInteractor;
import ru.ellanex.domain.repository.IAdminOptionsRepository;
import ru.ellanex.domain.repository.IEventDetailRepository;
import ru.ellanex.domain.repository.IEventTicketRepository;
import ru.ellanex.domain.repository.IGeoLocationNetServiceRepository;
import ru.ellanex.ui.MainActivity;
import ru.ellanex.ui.MainActivity_MembersInjector;
import ru.ellanex.ui.event.EventDetailActivity;
import ru.ellanex.ui.event.EventDetailActivity_MembersInjector;
import ru.ellanex.ui.event.fragment.GuestListFragment;
import ru.ellanex.ui.event.fragment.GuestListFragment_MembersInjector;
import ru.ellanex.ui.startevent.StartEventActivity;
import ru.ellanex.ui.startevent.StartEventActivity_MembersInjector;
import ru.ellanex.ui.ticket.TicketActivity;
import ru.ellanex.ui.ticket.TicketActivity_MembersInjector;

@SuppressWarnings("unchecked")
public final class DaggerAppComponent implements AppComponent {
  /**
   * Client behind the UNSAFE_CLIENT Retrofit; only the geolocation chain reaches it.
   */
  private Provider<OkHttpClient> provideUnsafedOkHttpClientProvider;

  private Provider<Retrofit> provideUnsafeRetrofitProvider;

  private Provider<IGeoLocationNetServiceRepository>
      provideGeoLocationNetServiceRepositoryProvider;

  private Provider<GeoLocationNetServiceInteractor>
      provideGeoLocationNetServiceInteractorProvider;

  /**
   * Interceptor handed only to provideOkhttpClientProvider, so it affects both the default and the
   * Jackson Retrofit.
   */
  private Provider<HeaderCookieInterceptor> headerCookieInterceptorProvider;

  /**
   * A single memoized client backs both provideRetrofitProvider and
   * provideJacksonRetrofitProvider, so those two Retrofit instances share this OkHttpClient
   * object.
   */
  private Provider<OkHttpClient> provideOkhttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<IEventTicketRepository> provideEventTicketRepositoryProvider;

  private Provider<EventTicketInteractor> provideEventTicketInteractorProvider;

  private Provider<Retrofit> provideJacksonRetrofitProvider;

  /**
   * Both EventDetailApiMapper providers have the same type and differ only by the Jackson
   * qualifier; the event detail repository receives both.
   */
  private Provider<EventDetailApiMapper> provideEventDetailApiMapperJacksonProvider;

  private Provider<EventDetailApiMapper> provideEventDetailApiMapperProvider;

  private Provider<IEventDetailRepository> provideEventDetailRepositoryProvider;

  private Provider<EventDetailInteractor> eventDetailInteractorProvider;

  private Provider<AdminOptionsApiMapper> provideAdminOptionsApiMapperProvider;

  private Provider<IAdminOptionsRepository> provideAdminOptionsRepositoryProvider;

  private Provider<AdminOptionsInteractor> adminOptionsInteractorProvider;

  /**
   * Private, so only Builder.build creates a component, and only after netModule has been checked
   * and dataModule defaulted.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Order matters: each create call captures the provider fields passed to it at that moment, so
    // a provider must be assigned before any binding that uses it; moving a dependent line above
    // its dependency would capture null and fail on the first get.
    this.provideUnsafedOkHttpClientProvider =
        DoubleCheck.provider(
            NetModule_ProvideUnsafedOkHttpClientFactory.create(builder.netModule));
    this.provideUnsafeRetrofitProvider =
        DoubleCheck.provider(
            NetModule_ProvideUnsafeRetrofitFactory.create(
                builder.netModule, provideUnsafedOkHttpClientProvider));
    this.provideGeoLocationNetServiceRepositoryProvider =
        DoubleCheck.provider(
            DataModule_ProvideGeoLocationNetServiceRepositoryFactory.create(
                builder.dataModule, provideUnsafeRetrofitProvider));
    this.provideGeoLocationNetServiceInteractorProvider =
        DoubleCheck.provider(
            DataModule_ProvideGeoLocationNetServiceInteractorFactory.create(
                builder.dataModule, provideGeoLocationNetServiceRepositoryProvider));
    // The interceptor factory takes no arguments, so the interceptor is built through its own
    // constructor with no inputs from the modules.
    this.headerCookieInterceptorProvider =
        DoubleCheck.provider(HeaderCookieInterceptor_Factory.create());
    this.provideOkhttpClientProvider =
        DoubleCheck.provider(
            NetModule_ProvideOkhttpClientFactory.create(
                builder.netModule, headerCookieInterceptorProvider));
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            NetModule_ProvideRetrofitFactory.create(
                builder.netModule, provideOkhttpClientProvider));
    this.provideEventTicketRepositoryProvider =
        DoubleCheck.provider(
            DataModule_ProvideEventTicketRepositoryFactory.create(
                builder.dataModule, provideRetrofitProvider));
    this.provideEventTicketInteractorProvider =
        DoubleCheck.provider(
            DataModule_ProvideEventTicketInteractorFactory.create(
                builder.dataModule, provideEventTicketRepositoryProvider));
    // Reuses provideOkhttpClientProvider rather than the UNSAFE_CLIENT client, so the Jackson and
    // default Retrofit instances go through the same interceptor.
    this.provideJacksonRetrofitProvider =
        DoubleCheck.provider(
            NetModule_ProvideJacksonRetrofitFactory.create(
                builder.netModule, provideOkhttpClientProvider));
    this.provideEventDetailApiMapperJacksonProvider =
        DoubleCheck.provider(
            DataModule_ProvideEventDetailApiMapperJacksonFactory.create(
                builder.dataModule, provideJacksonRetrofitProvider));
    this.provideEventDetailApiMapperProvider =
        DoubleCheck.provider(
            DataModule_ProvideEventDetailApiMapperFactory.create(
                builder.dataModule, provideRetrofitProvider));
    // The Jackson-qualified mapper is passed first and the unqualified one second, matching the
    // parameter order of DataModule.provideEventDetailRepository.
    this.provideEventDetailRepositoryProvider =
        DoubleCheck.provider(
            DataModule_ProvideEventDetailRepositoryFactory.create(
                builder.dataModule,
                provideEventDetailApiMapperJacksonProvider,
                provideEventDetailApiMapperProvider));
    // This interactor and AdminOptionsInteractor come from their own constructor factories rather
    // than a DataModule method, which is why no module is passed.
    this.eventDetailInteractorProvider =
        DoubleCheck.provider(
            EventDetailInteractor_Factory.create(provideEventDetailRepositoryProvider));
    this.provideAdminOptionsApiMapperProvider =
        DoubleCheck.provider(
            DataModule_ProvideAdminOptionsApiMapperFactory.create(
                builder.dataModule, provideJacksonRetrofitProvider));
    this.provideAdminOptionsRepositoryProvider =
        DoubleCheck.provider(
            DataModule_ProvideAdminOptionsRepositoryFactory.create(
                builder.dataModule, provideAdminOptionsApiMapperProvider));
    this.adminOptionsInteractorProvider =
        DoubleCheck.provider(
            AdminOptionsInteractor_Factory.create(provideAdminOptionsRepositoryProvider));
  }

  @Override
  public void inject(MainActivity target) {
    injectMainActivity(target);
  }

  @Override
  public void inject(EventDetailActivity target) {
    injectEventDetailActivity(target);
  }

  @Override
  public void inject(TicketActivity target) {
    injectTicketActivity(target);
  }

  @Override
  public void inject(StartEventActivity target) {
    injectStartEventActivity(target);
  }

  @Override
  public void inject(GuestListFragment target) {
    injectGuestListFragment(target);
  }

  /**
   * Calling get is what triggers creation: the first MainActivity injection builds the
   * UNSAFE_CLIENT client, its Retrofit, the geolocation repository and interactor, and every later
   * injection reuses those same objects.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectMGeoLocationNetServiceInteractor(
        instance, provideGeoLocationNetServiceInteractorProvider.get());
    MainActivity_MembersInjector.injectMEventTicketInteractor(
        instance, provideEventTicketInteractorProvider.get());
    return instance;
  }

  private EventDetailActivity injectEventDetailActivity(EventDetailActivity instance) {
    EventDetailActivity_MembersInjector.injectMEventDetailInteractor(
        instance, eventDetailInteractorProvider.get());
    EventDetailActivity_MembersInjector.injectMAdminOptionsInteractor(
        instance, adminOptionsInteractorProvider.get());
    return instance;
  }

  /**
   * TicketActivity, StartEventActivity and MainActivity all receive the same EventTicketInteractor
   * instance from one component, so any state it holds is shared across those screens.
   */
  private TicketActivity injectTicketActivity(TicketActivity instance) {
    TicketActivity_MembersInjector.injectMEventTicketInteractor(
        instance, provideEventTicketInteractorProvider.get());
    return instance;
  }

  private StartEventActivity injectStartEventActivity(StartEventActivity instance) {
    StartEventActivity_MembersInjector.injectMEventTicketInteractor(
        instance, provideEventTicketInteractorProvider.get());
    return instance;
  }

  /**
   * Receives the same AdminOptionsInteractor object that EventDetailActivity gets from this
   * component.
   */
  private GuestListFragment injectGuestListFragment(GuestListFragment instance) {
    GuestListFragment_MembersInjector.injectMAdminOptionsInteractor(
        instance, adminOptionsInteractorProvider.get());
    return instance;
  }

  /**
   * Collects module instances before the component exists; netModule must be set before build,
   * dataModule may be left out.
   */
  public static final class Builder {
    private NetModule netModule;

    private DataModule dataModule;

    private Builder() {}

    /**
     * A missing DataModule is created here with its no-argument constructor, while a missing
     * NetModule makes checkBuilderRequirement throw IllegalStateException, so netModule(...) must
     * be called first.
     */
    public AppComponent build() {
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      Preconditions.checkBuilderRequirement(netModule, NetModule.class);
      return new DaggerAppComponent(this);
    }

    /**
     * Rejects null at once with a NullPointerException; a second call replaces the module set
     * earlier.
     */
    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }

    /**
     * Only null-checks the argument: the module is not stored, so build behaves the same whether
     * or not this is called.
     */
    @Deprecated
    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Replaces the DataModule that build would otherwise create; null throws NullPointerException
     * here.
     */
    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }
  }
}
