/*
 * Builds the data layer: each method turns a Retrofit instance into a Retrofit-created API
 * interface, wraps it in a repository, or wraps a repository in an interactor. The Retrofit to use
 * is selected by qualifier: UNSAFE_CLIENT for geolocation, Jackson for admin options and one event
 * detail mapper, and the unqualified one for tickets and the other event detail mapper. Every
 * binding is @Singleton, so within one component each is built once.
 */
package ru.ellanex.di.modules;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import retrofit2.Retrofit;

import ru.ellanex.data.api.mappers.AdminOptionsApiMapper;
import ru.ellanex.data.api.mappers.EventDetailApiMapper;
import ru.ellanex.data.api.mappers.EventTicketApiMapper;
import ru.ellanex.data.api.mappers.GeoLocationServiceApiMapper;
import ru.ellanex.data.repository.AdminOptionsRepository;
import ru.ellanex.data.repository.EventDetailRepository;
import ru.ellanex.data.repository.EventTicketRepository;
import ru.ellanex.data.repository.GeoLocationNetServiceRepository;
import ru.ellanex.domain.EventTicketInteractor;
import ru.ellanex.domain.GeoLocationNetServiceInteractor;
import ru.ellanex.domain.repository.IAdminOptionsRepository;
import ru.ellanex.domain.repository.IEventDetailRepository;
import ru.ellanex.domain.repository.IEventTicketRepository;
import ru.ellanex.domain.repository.IGeoLocationNetServiceRepository;

@Module
public class DataModule {

    @Provides
    @Singleton
    IGeoLocationNetServiceRepository provideGeoLocationNetServiceRepository(@Named("UNSAFE_CLIENT") Retrofit retrofit) {
        return new GeoLocationNetServiceRepository(retrofit.create(GeoLocationServiceApiMapper.class));
    }

    @Provides
    @Singleton
    GeoLocationNetServiceInteractor provideGeoLocationNetServiceInteractor(IGeoLocationNetServiceRepository geoLocationNetServiceRepository) {
        return new GeoLocationNetServiceInteractor(geoLocationNetServiceRepository);
    }

    @Provides
    @Singleton
    IEventTicketRepository provideEventTicketRepository(Retrofit retrofit) {
        return new EventTicketRepository(retrofit.create(EventTicketApiMapper.class));
    }

    @Provides
    @Singleton
    EventTicketInteractor provideEventTicketInteractor(IEventTicketRepository eventTicketRepository) {
        return new EventTicketInteractor(eventTicketRepository);
    }

    /**
     * The Jackson qualifier is used twice: on the return type to keep this mapper apart from the
     * unqualified EventDetailApiMapper below, and on the parameter to pick the Jackson Retrofit.
     * Without the return qualifier the two bindings would collide as duplicates.
     */
    @Provides
    @Singleton
    @Named("Jackson")
    EventDetailApiMapper provideEventDetailApiMapperJackson(@Named("Jackson") Retrofit retrofit) {
        return retrofit.create(EventDetailApiMapper.class);
    }

    @Provides
    @Singleton
    EventDetailApiMapper provideEventDetailApiMapper(Retrofit retrofit) {
        return retrofit.create(EventDetailApiMapper.class);
    }

    @Provides
    @Singleton
    AdminOptionsApiMapper provideAdminOptionsApiMapper(@Named("Jackson") Retrofit retrofit) {
        return retrofit.create(AdminOptionsApiMapper.class);
    }

    @Provides
    @Singleton
    IAdminOptionsRepository provideAdminOptionsRepository(AdminOptionsApiMapper apiMapper) {
        return new AdminOptionsRepository(apiMapper);
    }

    /**
     * Both parameters have the same type, so only the qualifier decides which goes where: the
     * Jackson mapper must come first and the unqualified one second, and swapping the qualifier
     * would swap them without any error.
     */
    @Provides
    @Singleton
    IEventDetailRepository provideEventDetailRepository(@Named("Jackson") EventDetailApiMapper apiMapperJackson, EventDetailApiMapper apiMapper) {
        return new EventDetailRepository(apiMapperJackson, apiMapper);
    }
}
