package ru.ellanex.data.api.mappers

import io.reactivex.Single

import retrofit2.http.GET

import ru.ellanex.api.model.location.LocationResponse

/**
 * Интерфейс для работы с api location раздела
 */
interface GeoLocationServiceApiMapper {
    /**
     * The leading slash drops any path part of the base URL.
     */
    @GET("/json/")
    fun getLocation(): Single<LocationResponse>
}
