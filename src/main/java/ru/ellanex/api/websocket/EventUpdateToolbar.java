package ru.ellanex.api.websocket;

/**
 * The event's counters changed.
 */
public class EventUpdateToolbar {
}
