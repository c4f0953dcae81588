/*
 * Shows alert and progress dialogs. The error dialog's only button logs out through AppStorage,
 * starts MainActivity, and finishes the context when it is an Activity. Each helper instance keeps
 * one ProgressDialog, so repeated calls while it is showing return that same dialog instead of
 * stacking new ones.
 */
package ru.ellanex.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import ru.ellanex.R;
import ru.ellanex.core.AppStorage;
import ru.ellanex.ui.MainActivity;

public class DialogHelper {

    private ProgressDialog mProgressDialog;

    public AlertDialog showErrorDialog(@NonNull final Context context, @NonNull String title, final @NonNull String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message)
                .setPositiveButton(context.getString(R.string.logout), (dialog, which) -> {
                    AppStorage.getInstance().logout(context);
                    context.startActivity(new Intent(context, MainActivity.class));
                    // Only an Activity context can be finished; with any other context the current
                    // screen stays in the back stack.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Copies the message to the clipboard, which also shows the copied toast, then runs the same
     * logout and restart sequence as the error dialog's button.
     */
    private static void copyErrorAndLogout(final @NonNull Context context, final @NonNull String message, final @NonNull DialogInterface dialog, final int which) {
        DeviceUtils.copyTextToClipboard(context, message);
        AppStorage.getInstance().logout(context);
        context.startActivity(new Intent(context, MainActivity.class));
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public AlertDialog showDialog(@NonNull final Context context, @StringRes int resMessage, final DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(resMessage);
        // With a null listener the builder keeps its default, and dismissal triggers no callback.
        if (onDismissListener != null) {
            builder.setOnDismissListener(onDismissListener);
        }
        // The empty lambda still produces an OK button, and clicking it dismisses the dialog,
        // which fires any dismiss listener.
        builder.setPositiveButton(context.getString(android.R.string.ok), (dialog, which) -> {});
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public ProgressDialog showProgressDialog(@NonNull final Context context) {
        // A new dialog is created when none exists or the previous one is no longer showing, for
        // example after it was dismissed. The old reference is simply replaced.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setTitle(context.getString(R.string.loading));
            mProgressDialog.setMessage(context.getString(R.string.please_wait));
            mProgressDialog.show();
        }
        // Callers close the dialog through this returned reference, since the helper has no
        // dismiss method.
        return mProgressDialog;
    }


}
