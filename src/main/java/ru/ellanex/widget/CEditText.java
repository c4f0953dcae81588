/*
 * Edit field whose three constructors each call init, which applies the typeface from
 * CTextView.getAppTypeface, so it shares the single cached font instance with CTextView.
 */
package ru.ellanex.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText drawn with the app's asset font.
 */
public class CEditText extends AppCompatEditText {

    public CEditText(Context context) {
        super(context);
        init(context);
    }

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The style already set by XML or the theme is kept; for example, bold stays bold,
        // synthesized if the font has no bold face, and NORMAL is used when there is no typeface.
        setTypeface(CTextView.getAppTypeface(context), getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
    }
}
