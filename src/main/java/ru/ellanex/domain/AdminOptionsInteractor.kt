/*
 * Builds ban and kick requests from a user id by wrapping it in a one-entry map under the key
 * "uid", and passes chat-preset fetches straight to the repository.
 */
package ru.ellanex.domain

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Singleton

import ru.ellanex.domain.repository.IAdminOptionsRepository

@Singleton
class AdminOptionsInteractor @Inject constructor(private val repository: IAdminOptionsRepository) {

    private val UID = "uid"

    fun postBan(uid: String): Completable {
        // Each call builds a new map, so requests share no state.
        val map = HashMap<String, String>()
        map[UID] = uid
        return repository.postBan(map)
    }

    fun postKick(uid: String): Completable {
        val map = HashMap<String, String>()
        map[UID] = uid
        return repository.postKick(map)
    }

    fun getChatPresets() : Single<List<String>> {
        return repository.getChatPreset()
    }
}
