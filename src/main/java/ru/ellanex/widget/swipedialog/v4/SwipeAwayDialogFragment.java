/*
 * Lets the user close the dialog by dragging it up or down. The dialog reads each touch before its
 * views do. Once a drag passes the touch slop and is more vertical than horizontal, it cancels the
 * views' gesture and moves and fades the whole window with the finger. On release, the window
 * either slides off and the fragment is dismissed, or it springs back. The drag state lives in the
 * dialog's fields and is reset on each ACTION_DOWN.
 */
package ru.ellanex.widget.swipedialog.v4;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * DialogFragment that the user closes by dragging its content up or down off the screen. The drag
 * is vertical so that horizontal gestures still reach pagers inside the dialog.
 */
public class SwipeAwayDialogFragment extends DialogFragment {

    /**
     * A release farther than a quarter of the window's height dismisses the dialog; for an 800 px
     * window that is 200 px.
     */
    private static final float DISMISS_FRACTION = 0.25f;
    private static final long ANIMATION_DURATION = 200;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new SwipeAwayDialog(requireContext(), getTheme());
    }

    private class SwipeAwayDialog extends Dialog {

        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private boolean mSwiping;

        SwipeAwayDialog(Context context, int theme) {
            super(context, theme);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
            View content = getWindow().getDecorView();
            // These are offsets from the last ACTION_DOWN in raw screen coordinates, so moving the
            // window itself does not shift them.
            float dx = ev.getRawX() - mDownX;
            float dy = ev.getRawY() - mDownY;

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getRawX();
                    mDownY = ev.getRawY();
                    mSwiping = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The dialog takes over only past the slop and only when the drag is more
                    // vertical than horizontal. The ACTION_CANCEL ends any press or scroll the
                    // views began, since they will not see the rest of the gesture.
                    if (!mSwiping && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                        mSwiping = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (mSwiping) {
                        content.setTranslationY(dy);
                        // Alpha falls linearly with distance: 0.5 at dy 300 in a 600 px window,
                        // and never below 0. Math.max keeps a zero height from dividing by zero.
                        content.setAlpha(1f - Math.min(1f, Math.abs(dy) / Math.max(1, content.getHeight())));
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mSwiping) {
                        mSwiping = false;
                        if (Math.abs(dy) > content.getHeight() * DISMISS_FRACTION) {
                            content.animate()
                                    .translationY(Math.signum(dy) * content.getHeight())
                                    .alpha(0f)
                                    .setDuration(ANIMATION_DURATION)
                                    .withEndAction(() -> {
                                        // The animation can end after the fragment is gone, and
                                        // then no dismiss is attempted.
                                        if (isAdded()) {
                                            dismissAllowingStateLoss();
                                        }
                                    });
                        } else {
                            content.animate().translationY(0f).alpha(1f).setDuration(ANIMATION_DURATION);
                        }
                        return true;
                    }
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }
}
