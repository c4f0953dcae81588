/*
 * Lets rows of different kinds report which view type shows them.
 */
package ru.ellanex.ui.event.models.live;

public interface LiveBaseModel {
	int getViewType();
}
