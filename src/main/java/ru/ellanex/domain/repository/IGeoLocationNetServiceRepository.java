/*
 * Source of the device location, fetched from a network service as a single result.
 */
package ru.ellanex.domain.repository;

import io.reactivex.Single;

import ru.ellanex.api.model.location.LocationResponse;

public interface IGeoLocationNetServiceRepository {

    Single<LocationResponse> getLocation();

}
