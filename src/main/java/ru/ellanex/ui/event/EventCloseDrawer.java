package ru.ellanex.ui.event;

/**
 * Событие закрытия drawer
 */

public class EventCloseDrawer {
}
