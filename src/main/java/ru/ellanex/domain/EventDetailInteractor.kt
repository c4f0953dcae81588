/*
 * Adds retries and threading to repository event lookups: each call runs on the io scheduler, is
 * retried through RetryWithDelay with the settings below, and delivers on the Android main thread.
 * Only the name lookup passes through the cache transformer.
 */
package ru.ellanex.domain

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

import ru.ellanex.api.cache.EllaNexEventCacheTransformer
import ru.ellanex.api.model.eventdetails.EventDetailsModel
import ru.ellanex.api.utils.RetryWithDelay
import ru.ellanex.domain.repository.IEventDetailRepository

@Singleton
class EventDetailInteractor @Inject constructor(repository: IEventDetailRepository) {
    private val eventDetailRepository: IEventDetailRepository = repository
    private val NO_DELAY_INCREMENT: Long = 0

    @Suppress("PrivatePropertyName")
    private val MAX_RETRIES = 5
    private val RETRY_DELAY = 5000L
    private val RETRY_DELAY_MULTIPLIER = 1.5f

    fun getEventDetail(eventKey: String): Single<EventDetailsModel> {
        // retryWhen comes before compose, so each retry resubscribes to the network call and the
        // transformer sees only the final outcome.
        return eventDetailRepository.getEventDetail(eventKey)
                .retryWhen(RetryWithDelay(MAX_RETRIES, RETRY_DELAY, RETRY_DELAY_MULTIPLIER, NO_DELAY_INCREMENT))
                .compose(EllaNexEventCacheTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getEventDetailQrCode(eventQrCodeKey: String): Single<EventDetailsModel> {
        // A retry repeats the whole chain, including the login call and the cookie save.
        return eventDetailRepository.getEventDetailQrCode(eventQrCodeKey)
                .retryWhen(RetryWithDelay(MAX_RETRIES, RETRY_DELAY, RETRY_DELAY_MULTIPLIER, NO_DELAY_INCREMENT))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
