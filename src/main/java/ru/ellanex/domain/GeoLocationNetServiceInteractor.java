/*
 * Passes location requests straight to the injected network-service repository and returns its
 * Single unchanged.
 */
package ru.ellanex.domain;

import io.reactivex.Single;

import ru.ellanex.api.model.location.LocationResponse;
import ru.ellanex.domain.repository.IGeoLocationNetServiceRepository;

public class GeoLocationNetServiceInteractor {

    /**
     * Set once in the constructor and never replaced afterwards.
     */
    private IGeoLocationNetServiceRepository mGeoLocationNetServiceRepository;

    public GeoLocationNetServiceInteractor(IGeoLocationNetServiceRepository repository) {
        this.mGeoLocationNetServiceRepository = repository;
    }

    public Single<LocationResponse> getLocation() {
       return mGeoLocationNetServiceRepository.getLocation();
    }

}
