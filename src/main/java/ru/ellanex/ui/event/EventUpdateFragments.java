package ru.ellanex.ui.event;

/**
 * Команда на обновление фрагментов.
 */

public class EventUpdateFragments {
}
