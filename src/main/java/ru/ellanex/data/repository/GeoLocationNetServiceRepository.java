package ru.ellanex.data.repository;

import io.reactivex.Single;

import ru.ellanex.api.model.location.LocationResponse;
import ru.ellanex.data.api.mappers.GeoLocationServiceApiMapper;
import ru.ellanex.domain.repository.IGeoLocationNetServiceRepository;

public class GeoLocationNetServiceRepository implements IGeoLocationNetServiceRepository {

    private final GeoLocationServiceApiMapper mGeoLocationServiceApiMapper;

    public GeoLocationNetServiceRepository(GeoLocationServiceApiMapper geoLocationServiceApiMapper) {
        mGeoLocationServiceApiMapper = geoLocationServiceApiMapper;
    }

    @Override
    public Single<LocationResponse> getLocation() {
        return mGeoLocationServiceApiMapper.getLocation();
    }
}
