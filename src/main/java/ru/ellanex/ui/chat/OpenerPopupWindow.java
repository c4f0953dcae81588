/*
 * Popup anchored to a view that offers the same merged opener list as the dialog: the user's
 * presets from AppStorage, then the standard string array, each with the guest name filled in. The
 * constructor builds the list, inflates the shared layout, sets full width, wrapped height, focus
 * and dismissal on outside touches, then wires the ListView and pins its height to the summed
 * height of its rows. From Lollipop on, the window animation is turned off and showOnAnchor runs a
 * circular reveal that grows from the anchor's center.
 */
package ru.ellanex.ui.chat;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.RequiresApi;

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import ru.ellanex.R;
import ru.ellanex.core.AppStorage;

class OpenerPopupWindow extends RelativePopupWindow {

    /**
     * Used by preparePresets and measureContentHeight, so it is assigned before anything else in
     * the constructor.
     */
    private Context mContext;
    private List<String> mChatsPresets = new ArrayList<>();
    private OnPresetChosenListener mOnPresetChosenListener;

    OpenerPopupWindow(Context context, String name, OnPresetChosenListener onPresetChosenListener) {
        mContext = context;

        preparePresets(name);
        View contentView = LayoutInflater.from(context).inflate(R.layout.chat_preset_layout, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent drawable; PopupWindow needs a non-null background for outside touches to
        // dismiss it on older platform versions.
        setBackgroundDrawable(new ColorDrawable(0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Style 0 removes the window animation so only the circular reveal from showOnAnchor
            // plays.
            setAnimationStyle(0);
        }

        mOnPresetChosenListener = onPresetChosenListener;
        initListView(contentView);
    }

    private void preparePresets(String name) {
        mChatsPresets.clear();
        String[] chatsPresets = mContext.getResources().getStringArray(R.array.chats_presets);
        for (String userPreset : AppStorage.getInstance().getChatsPresets()) {
            addPreset(name, userPreset);
        }
        for (String standardPreset : chatsPresets) {
            addPreset(name, standardPreset);
        }
    }

    private void addPreset(String guestName, String preset) {
        preset = preset.replaceFirst("%guestname", Matcher.quoteReplacement(guestName));
        mChatsPresets.add(preset);
    }

    private void initListView(View view) {
        ListView listView = view.findViewById(R.id.chat_presets_listview);
        ArrayAdapter adapter = new ArrayAdapter(listView.getContext(), R.layout.simple_list_item, mChatsPresets);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mOnPresetChosenListener.onPresetChosen(mChatsPresets.get(i));
            }
        });


        // Fixing the list to its full content height lets the popup, whose height wraps its
        // content, show every row.
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = measureContentHeight(adapter);
        listView.setLayoutParams(layoutParams);
    }

    // Sums the measured heights of all adapter items
    private int measureContentHeight(ListAdapter adapter) {
        ViewGroup measureParent = null;
        View itemView = null;
        int itemType = 0;

        // UNSPECIFIED in both directions lets each row report its natural size. Example: three
        // rows of 48 px add up to 144, and an empty adapter returns 0.
        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A reused view is passed to getView only for rows of the same view type; when the
            // type changes the cached view is dropped so the adapter creates a fresh one.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            // A single FrameLayout, made on first use, is only the parent argument for getView.
            if (measureParent == null) {
                measureParent = new FrameLayout(mContext);
            }

            itemView = adapter.getView(i, itemView, measureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            int itemHeight = itemView.getMeasuredHeight();
            height += itemHeight;
        }

        return height;
    }

    @Override
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        // The reveal is started after the popup is shown because it needs the content view's
        // position on screen.
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circularReveal(anchor);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void circularReveal(final View anchor) {
        final View contentView = getContentView();
        // Posted so the locations and sizes are read after the popup has been laid out.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                int[] anchorLocation = new int[2];
                contentView.getLocationOnScreen(location);
                anchor.getLocationOnScreen(anchorLocation);

                // Center of the reveal is the anchor's center in the content view's coordinates.
                // Example: anchor at x 100 with width 40 and content at x 0 gives cx 120.
                int cx = anchorLocation[0] - location[0] + anchor.getWidth() / 2;
                int cy = anchorLocation[1] - location[1] + anchor.getHeight() / 2;

                contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                // The radius reaches the farthest corner. Example: content 300 by 200 with center
                // (120, 50) gives hypot(180, 150), about 234.3.
                float finalRadiusFloat = (float) Math.hypot(
                        Math.max(cx, contentView.getMeasuredWidth() - cx),
                        Math.max(cy, contentView.getMeasuredHeight() - cy)
                );

                Animator anim = ViewAnimationUtils.createCircularReveal(contentView, cx, cy, 0, finalRadiusFloat);
                // The reveal takes 500 ms, from radius 0 to the full radius.
                anim.setDuration(500);
                anim.start();
            }
        });
    }

    /**
     * Same callback shape as the dialog's, kept as a separate type for this popup.
     */
    interface OnPresetChosenListener {
        void onPresetChosen(String opener);
    }
}
