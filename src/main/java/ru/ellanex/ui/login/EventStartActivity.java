/*
 * Declares an empty class with no fields or methods.
 */
package ru.ellanex.ui.login;

public class EventStartActivity {
}
