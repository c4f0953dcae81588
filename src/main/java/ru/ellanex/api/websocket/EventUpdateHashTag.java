package ru.ellanex.api.websocket;

/**
 * The event's tags changed.
 */
public class EventUpdateHashTag {
}
