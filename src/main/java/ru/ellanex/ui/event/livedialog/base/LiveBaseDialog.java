/*
 * Serves as the base for live-item dialogs that can be swiped away. Before the superclass builds
 * the view, it removes the dialog's title, makes the window background transparent and sets the
 * toast animation. On resume and on configuration changes it resizes the window to the full
 * display width, and to the display height minus the top of the visible frame. Subclasses get
 * their item through setLiveItemModel and read it from mLiveItemModel.
 */
package ru.ellanex.ui.event.livedialog.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import ru.ellanex.api.model.live.base.LiveItemModel;
import ru.ellanex.widget.swipedialog.v4.SwipeAwayDialogFragment;

public class LiveBaseDialog extends SwipeAwayDialogFragment {

    /**
     * Item shown by a subclass; it stays null until setLiveItemModel is called.
     */
    protected LiveItemModel mLiveItemModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initDialog runs before the superclass builds the view, so the title feature is requested
        // before the window gets its content.
        initDialog();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        initDialogWindowSize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initDialogWindowSize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Subclasses may override this; an override that does not call super loses all three window
     * settings.
     */
    protected void initDialog() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Toast;
    }

    public void setLiveItemModel (LiveItemModel liveItemModel){
        mLiveItemModel = liveItemModel;
    }

    private void initDialogWindowSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Rect rectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Subtracts the top of the visible frame from the display height, for example 1920 − 63 =
        // 1857 px.
        height -= rectangle.top;
        getDialog().getWindow().setLayout(width, height);
    }
}
