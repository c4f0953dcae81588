package ru.ellanex.api.websocket;

/**
 * The current user was kicked from the event; the socket is closed.
 */
public class EventUserKicked {
}
