/*
 * Collects regex and colour pairs through chained addPattern calls, then into rebuilds the
 * TextView's current text as a spannable copy, paints every match with its pair's colour and sets
 * the copy back. Patterns are applied in the order they were added, and overlapping matches keep
 * both spans.
 */
package ru.ellanex.ui.event.livedialog.twitter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Colours every match of the added patterns in a TextView's current text.
 */
public class PatternEditableBuilder {

    /**
     * Parallel lists: index i of mPatterns pairs with index i of mColors, which addPattern keeps
     * by always adding to both.
     */
    private final List<Pattern> mPatterns = new ArrayList<>();
    private final List<Integer> mColors = new ArrayList<>();

    public PatternEditableBuilder() {
    }

    public PatternEditableBuilder addPattern(Pattern pattern, int color) {
        mPatterns.add(pattern);
        mColors.add(color);
        return this;
    }

    public void into(TextView textView) {
        CharSequence text = textView.getText();
        // Null or empty text leaves the view untouched.
        if (text == null || text.length() == 0) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (int i = 0; i < mPatterns.size(); i++) {
            Matcher matcher = mPatterns.get(i).matcher(text);
            while (matcher.find()) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a match
                // uncoloured.
                builder.setSpan(new ForegroundColorSpan(mColors.get(i)), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
    }
}
