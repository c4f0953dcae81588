/*
 * Fetches event details by name or through a QR code. The QR call goes to the login endpoint
 * through the mapper named Jackson, stores the returned cookie, and then chains into the name
 * lookup.
 */
package ru.ellanex.data.repository

import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

import retrofit2.Response

import ru.ellanex.api.model.eventdetails.EventDetailsModel
import ru.ellanex.core.AppStorage
import ru.ellanex.data.api.mappers.EventDetailApiMapper
import ru.ellanex.domain.repository.IEventDetailRepository
import ru.ellanex.models.data.login.QRCodeLoginResponse

@Singleton
class EventDetailRepository @Inject constructor(
        @Named(value = "Jackson") private val eventDetailApiMapperJackson: EventDetailApiMapper,
        private val eventDetailApiMapper: EventDetailApiMapper)
    : IEventDetailRepository {

    override fun getEventDetail(eventName: String): Single<EventDetailsModel> {
        return eventDetailApiMapper.getEvent(eventName)
    }

    override fun getEventDetailQrCode(eventQrCode: String): Single<EventDetailsModel> {
        return eventDetailApiMapperJackson.getEventQR(eventQrCode, "ru.ellanex", AppStorage.getInstance().fcmToken)
                .flatMap { response: Response<QRCodeLoginResponse> ->
                    if (response.isSuccessful) {
                        // If the header is missing, the lookup yields null and overwrites any
                        // stored cookie.
                        AppStorage.getInstance().cookie = response.headers()["set-cookie"]
                    }
                    // All slashes are stripped, so "/concert/" becomes "concert"; a null body, as
                    // on a failed response, throws here and fails the Single.
                    getEventDetail(response.body()!!.path!!.replace("/", ""))
                }
    }
}
