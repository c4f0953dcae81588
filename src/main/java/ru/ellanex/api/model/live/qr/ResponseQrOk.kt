/*
 * Holds a QR reply with a qr string and an error string.
 */
package ru.ellanex.api.model.live.qr

data class ResponseQrOk(val qr: String, val error: String)
