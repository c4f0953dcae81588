/*
 * Jackson builds this request body from JSON through the annotated constructor, and regid may be
 * null.
 */
package ru.ellanex.models.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class QRCodeLoginBodyRequest @JsonCreator constructor(
        @JsonProperty("regid") val regid: String?,
        @JsonProperty("app") val app: String)
