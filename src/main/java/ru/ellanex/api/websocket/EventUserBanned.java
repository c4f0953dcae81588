package ru.ellanex.api.websocket;

/**
 * The current user was banned from the event; the socket is closed.
 */
public class EventUserBanned {
}
