/*
 * Static helpers that show or hide the soft keyboard for an EditText and copy text to the
 * clipboard with a confirmation toast.
 */
package ru.ellanex.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import ru.ellanex.R;

public class DeviceUtils {
    public static void showKeyboard(final @NonNull Context context, final @NonNull EditText editText) {
        // postDelayed runs the request on the view's UI thread after 50 ms, after the messages
        // already queued there.
        editText.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }, 50);
    }

    public static void hideKeyboard(final @NonNull Context context, final @NonNull EditText editText) {
        editText.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token comes from the EditText, so the view must still be attached when
            // the delayed task runs.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }, 50);

    }

    public static void copyTextToClipboard(final @NonNull Context context, final @NonNull String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "label" only describes the clip; pasting uses the text alone.
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, context.getString(R.string.copied), Toast.LENGTH_SHORT).show();
    }
}
