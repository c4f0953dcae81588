/*
 * Carries a token plus a user's id, first name and last name for a QR request.
 */
package ru.ellanex.api.model.live.qr

data class RequestQr(val token: String, val user_id: String, val first_name: String, val last_name: String)
