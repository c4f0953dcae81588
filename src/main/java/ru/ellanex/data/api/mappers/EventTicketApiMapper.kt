package ru.ellanex.data.api.mappers

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

import ru.ellanex.api.model.event.EventListModel

/**
 * Интерфейс для работы с api tickets раздела + event
 */
interface EventTicketApiMapper {

    /**
     * type is URL-encoded and used as a single path segment.
     */
    @GET("/events/{type}")
    fun getEvents(@Path("type") type: String): Single<List<EventListModel>>
}
