/*
 * Retrofit endpoints for admin actions: ban and kick post a string map as the body and signal only
 * completion, while chat presets return a string list.
 */
package ru.ellanex.data.api.mappers

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Интерфейс для работы с api admin раздела
 */
interface AdminOptionsApiMapper {

    @POST("/ban")
    fun postBan(@Body data: Map<String, String>): Completable

    @POST("/kick")
    fun postKick(@Body data: Map<String, String>): Completable

    @GET("/admin/chats_preset/")
    fun getChatPreset(): Single<List<String>>

}
