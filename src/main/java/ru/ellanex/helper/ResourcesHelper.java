/*
 * Resolves a theme attribute through the context's theme, following references, and returns the
 * raw data value.
 */
package ru.ellanex.helper;

import android.content.Context;
import android.util.TypedValue;

public class ResourcesHelper {
    public static int getColorByReference(Context context, int colorReference) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(colorReference, typedValue, true);
        return typedValue.data;
    }
}
