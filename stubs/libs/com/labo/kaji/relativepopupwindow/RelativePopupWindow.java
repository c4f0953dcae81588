// Stand-in for RelativePopupWindow (not served by Maven Central): a PopupWindow shown at a position relative to an anchor view.
package com.labo.kaji.relativepopupwindow;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {

    public static final class VerticalPosition {
        public static final int CENTER = 0;
        public static final int ABOVE = 1;
        public static final int BELOW = 2;
        public static final int ALIGN_TOP = 3;
        public static final int ALIGN_BOTTOM = 4;

        private VerticalPosition() {
        }
    }

    public static final class HorizontalPosition {
        public static final int CENTER = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        public static final int ALIGN_LEFT = 3;
        public static final int ALIGN_RIGHT = 4;

        private HorizontalPosition() {
        }
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        View contentView = getContentView();
        View rootView = anchor.getRootView();
        contentView.measure(measureSpec(getWidth(), rootView.getWidth()),
                measureSpec(getHeight(), rootView.getHeight()));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        switch (vertPos) {
            case VerticalPosition.ABOVE:
                y -= height + anchor.getHeight();
                break;
            case VerticalPosition.ALIGN_BOTTOM:
                y -= height;
                break;
            case VerticalPosition.CENTER:
                y -= anchor.getHeight() / 2 + height / 2;
                break;
            case VerticalPosition.ALIGN_TOP:
                y -= anchor.getHeight();
                break;
            default:
                break;
        }
        switch (horizPos) {
            case HorizontalPosition.LEFT:
                x -= width;
                break;
            case HorizontalPosition.ALIGN_RIGHT:
                x -= width - anchor.getWidth();
                break;
            case HorizontalPosition.CENTER:
                x += anchor.getWidth() / 2 - width / 2;
                break;
            case HorizontalPosition.RIGHT:
                x += anchor.getWidth();
                break;
            default:
                break;
        }
        showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }

    private static int measureSpec(int size, int parentSize) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(parentSize, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
