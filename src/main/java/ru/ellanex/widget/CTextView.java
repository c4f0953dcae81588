/*
 * Text view whose three constructors each replace its typeface with a font loaded from the app's
 * assets at FONT_PATH. getAppTypeface loads that font only once into sTypeface, and CEditText
 * reuses it.
 */
package ru.ellanex.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView drawn with the app's asset font.
 */
public class CTextView extends AppCompatTextView {

    /**
     * The path is relative to the assets folder and package-private.
     */
    static final String FONT_PATH = "fonts/BasisGrotesquePro-Regular.ttf";

    private static Typeface sTypeface;

    public CTextView(Context context) {
        super(context);
        init(context);
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The style of the inherited typeface is kept, defaulting to NORMAL when there is none.
        setTypeface(getAppTypeface(context), getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
    }

    /**
     * The method is synchronized so that concurrent first calls create only one Typeface. The
     * application context's assets are used so the static cache holds no activity.
     */
    static synchronized Typeface getAppTypeface(Context context) {
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
        }
        return sTypeface;
    }
}
