/*
 * Jackson maps a user JSON object into three non-null strings, reading avatar from the pic_3 key
 * and skipping any unknown keys.
 */
package ru.ellanex.models.data.login.social.ok

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class OkUserResponse @JsonCreator constructor(
    @JsonProperty("uid") val uid: String,
    @JsonProperty("name") val name: String,
    @JsonProperty("pic_3") val avatar: String
)
