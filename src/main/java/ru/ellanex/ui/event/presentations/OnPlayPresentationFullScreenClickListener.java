/*
 * Callback that a presentation view fragment uses to report a tap on its presentation.
 */
package ru.ellanex.ui.event.presentations;

import ru.ellanex.api.model.live.prez.PrezModel;

public interface OnPlayPresentationFullScreenClickListener {
    void onPlayPresentationFullscreen(PrezModel prezModel);
}
