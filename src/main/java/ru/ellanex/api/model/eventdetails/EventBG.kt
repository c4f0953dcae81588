/*
 * Holds an event background's four optional strings, each defaulting to empty.
 */
package ru.ellanex.api.model.eventdetails

data class EventBG(val mode: String? = "", val pic: String? = "", val vid: String? = "", val pre: String? = "")
