package ru.ellanex.domain.repository

import io.reactivex.Single

import ru.ellanex.api.model.eventdetails.EventDetailsModel

/**
 * Интерфейс для работы с api detail раздела
 */
interface IEventDetailRepository {
    fun getEventDetail(eventName: String): Single<EventDetailsModel>
    /**
     * Resolves a QR code to the same model as getEventDetail.
     */
    fun getEventDetailQrCode(eventQrCode: String): Single<EventDetailsModel>
}
