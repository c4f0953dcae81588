/*
 * Retrofit endpoints for event details: one fetches an event by name, the other resolves a QR code
 * into a login response.
 */
package ru.ellanex.data.api.mappers

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

import ru.ellanex.api.model.eventdetails.EventDetailsModel
import ru.ellanex.models.data.login.QRCodeLoginResponse

/**
 * Интерфейс для работы с api detail раздела
 */
interface EventDetailApiMapper {

    @GET("/{event}?json")
    fun getEvent(@Path("event") event: String): Single<EventDetailsModel>

    /**
     * Retrofit leaves a null regid out of the query, and the raw Response keeps the headers for
     * the caller.
     */
    @GET("/qrl?json")
    fun getEventQR(@Query("id") qrCode: String, @Query(value = "app") app: String,
                   @Query(value = "regid") regid: String?): Single<Response<QRCodeLoginResponse>>
}
