/*
 * Gson maps a guest search reply here and exposes its users as a list that is never null.
 */
package ru.ellanex.api.model.eventdetails.guest

import com.google.gson.annotations.SerializedName

data class WSSearchGuestResult(@SerializedName("body") val body: Body? = null) {

    /**
     * Falls back to an empty list when body or users is absent.
     */
    val guestsList: List<GuestModel> get() = body?.guestModelList ?: emptyList()

    data class Body(@SerializedName("users") val guestModelList: List<GuestModel>? = null,
                    @SerializedName("search") private val mSearch: List<String>? = null,
                    @SerializedName("moders") private val mModers: List<String>? = null)
}
