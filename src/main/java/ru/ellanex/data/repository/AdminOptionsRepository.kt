/*
 * Data-layer implementation of the admin repository contract that passes each call straight to the
 * injected Retrofit mapper. It adds no threading, retries or mapping, so callers get the network
 * streams unchanged.
 */
package ru.ellanex.data.repository

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Singleton

import ru.ellanex.data.api.mappers.AdminOptionsApiMapper
import ru.ellanex.domain.repository.IAdminOptionsRepository

@Singleton
class AdminOptionsRepository @Inject constructor(private val adminOptionsApiMapper: AdminOptionsApiMapper) : IAdminOptionsRepository {

    /**
     * The map becomes the request body as given.
     */
    override fun postBan(data: Map<String, String>): Completable {
        return adminOptionsApiMapper.postBan(data)
    }

    override fun postKick(data: Map<String, String>): Completable {
        return adminOptionsApiMapper.postKick(data)
    }

    override fun getChatPreset(): Single<List<String>> {
        return adminOptionsApiMapper.getChatPreset()
    }
}
