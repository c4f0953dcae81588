package ru.ellanex.api.websocket;

/**
 * Unread chats or the online count changed.
 */
public class EventUpdateBadges {
}
