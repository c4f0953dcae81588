/*
 * Gson maps the update JSON into an outer uid plus the nested values object. Every field stays
 * null when its key is missing, so readers must check each one.
 */
package ru.ellanex.api.model.profile

import com.google.gson.annotations.SerializedName

import ru.ellanex.api.model.eventdetails.guest.Hilight

/**
 * Класс отвечает обрабатывает событие по WS о том, что меняется профайл
 */
data class WSUpdateUserModel(
        @SerializedName("uid") val uid: String? = null,
        @SerializedName("values") val wSInnerUserModel: WSInnerUserModel? = null) {

    /**
     * Holds the fields of the values object, which carries its own uid beside the outer one. The
     * JSON key interests is read into interest, and hilight is parsed into a Hilight.
     */
    data class WSInnerUserModel(
            @SerializedName("uid") val uid: String? = null,
            @SerializedName("event") val event: String? = null,
            @SerializedName("name") val name: String? = null,
            @SerializedName("company") val company: String? = null,
            @SerializedName("services") val services: String? = null,
            @SerializedName("interests") val interest: String? = null,
            @SerializedName("avatar") val avatar: String? = null,
            @SerializedName("hilight") val hilight: Hilight? = null)
}
