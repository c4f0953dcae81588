/*
 * Jackson builds this reply from the JSON keys error and path, and either one may be null.
 */
package ru.ellanex.models.data.login

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class QRCodeLoginResponse @JsonCreator constructor(
    @JsonProperty("error") val error: String?,
    @JsonProperty("path") val path: String?
)
