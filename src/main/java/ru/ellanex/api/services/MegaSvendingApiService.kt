package ru.ellanex.api.services

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import ru.ellanex.api.model.live.qr.RequestQr
import ru.ellanex.api.model.live.qr.ResponseQrOk

/**
 * {@link retrofit2.Call} интерфейс для работы с api qr раздела
 */
interface MegaSvendingApiService {
    /**
     * No leading slash, so the path resolves under the base URL path.
     */
    @POST("qr/")
    fun getQr(@Body requestQr: RequestQr): Call<ResponseQrOk>

}
