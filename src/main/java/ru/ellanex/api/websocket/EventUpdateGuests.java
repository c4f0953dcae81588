package ru.ellanex.api.websocket;

/**
 * The stored guest list changed.
 */
public class EventUpdateGuests {
}
