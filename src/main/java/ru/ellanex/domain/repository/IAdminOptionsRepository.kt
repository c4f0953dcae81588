/*
 * Domain contract for ban, kick and chat-preset calls; the data-layer repository forwards each one
 * to the API mapper.
 */
package ru.ellanex.domain.repository

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body

interface IAdminOptionsRepository {

    fun postBan(@Body data: Map<String, String>): Completable

    fun postKick(@Body data: Map<String, String>): Completable

    fun getChatPreset(): Single<List<String>>

}
