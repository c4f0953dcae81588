/*
 * Shows popup menus anchored to a view, either from a menu resource or from a list of strings. It
 * uses the context given at construction and passes item clicks to the caller's listener.
 */
package ru.ellanex.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;

import java.util.List;

public class PopupMenuHelper {

    private Context mContext;

    public PopupMenuHelper(final @NonNull Context context) {
        mContext = context;
    }

    public void showPopupMenu(final @MenuRes int res, final @NonNull View view, final PopupMenu.OnMenuItemClickListener onMenuItemClickListener) {
        // Gravity.TOP aligns the popup with the top of the anchor view.
        PopupMenu popupMenu = new PopupMenu(mContext, view, Gravity.TOP);
        popupMenu.getMenuInflater().inflate(res, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
        popupMenu.show();
    }

    public void showPopupMenuWithList(final @NonNull List<String> strings, final @NonNull View view, final PopupMenu.OnMenuItemClickListener onMenuItemClickListener) {
        PopupMenu popupMenu = new PopupMenu(mContext, view, Gravity.TOP);
        popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
        for (String item : strings) {
            // Items added by title carry no distinct id, so the listener has to tell them apart by
            // title. Duplicate strings appear twice.
            popupMenu.getMenu().add(item);
        }
        popupMenu.show();
    }


}
