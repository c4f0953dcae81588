/*
 * Asks the user to confirm banning a guest with a yes/no alert whose message is a string resource
 * chosen by the caller. getInstance keeps the listener in a field and puts the guest and the
 * message id in the arguments. onCreateDialog reads both back and, on "yes", passes the guest to
 * the listener before closing.
 */
package ru.ellanex.ui.event.livedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.ellanex.R;
import ru.ellanex.api.model.eventdetails.guest.GuestModel;

public class BanDialog extends DialogFragment {
    private static final String GUEST_MODEL_KEY = "GUEST_MODEL_KEY";
    private static final String DIALOG_MESSAGE_KEY = "DIALOG_MESSAGE_KEY";
    private OnBanListener mOnBan;
    private GuestModel mGuestModel;
    private int mDialogMessage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * dialogMessage is a string resource id; getString resolves it when the alert is built. Only
     * the guest and the message travel in the arguments, while the listener is held in the field
     * alone.
     */
    public static BanDialog getInstance(OnBanListener onBanListener, GuestModel guestModel, int dialogMessage) {
        BanDialog dialog = new BanDialog();
        dialog.mOnBan = onBanListener;
        dialog.mGuestModel = guestModel;
        dialog.mDialogMessage = dialogMessage;
        Bundle args = new Bundle();
        args.putParcelable(GUEST_MODEL_KEY, guestModel);
        args.putInt(DIALOG_MESSAGE_KEY, dialogMessage);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The guest and the message come from the arguments, so a dialog the system recreates
        // has them too.
        mGuestModel = getArguments().getParcelable(GUEST_MODEL_KEY);
        mDialogMessage = getArguments().getInt(DIALOG_MESSAGE_KEY);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.warning))
                .setMessage(getString(mDialogMessage))
                .setPositiveButton(getString(R.string.yes),
                        (dialog, id) -> {
                            // Without a listener, "yes" only closes the dialog.
                            if (mOnBan != null) {
                                mOnBan.onBan(mGuestModel);
                            }
                            dismiss();
                        })
                .setNegativeButton(getString(R.string.no), (dialog, id) -> dismiss());

        // Create the AlertDialog object and return it
        AlertDialog alertDialog = builder.create();
        // A tap outside the alert does not close it, so the user has to pick one of the two
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Receives the guest once the user confirms.
     */
    public interface OnBanListener {
        void onBan(GuestModel guestModel);
    }
}
