/*
 * Confirms the deletion of one live item with a yes/no alert and hands the item to a listener on
 * "yes". getInstance stores the listener in a field and the item in the arguments, and
 * onCreateDialog reads the item back. onAttach uses the host context as the listener when none was
 * set and the context implements the interface.
 */
package ru.ellanex.ui.event.livedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.ellanex.R;
import ru.ellanex.api.model.live.base.LiveItemModel;

public class DeleteLiveDialog extends DialogFragment {
    private static final String LIVE_ITEM_MODEL_KEY = "LIVE_ITEM_MODEL_KEY";
    private OnDeleteLiveListener mOnDeleteLive;
    private LiveItemModel mLiveItemModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A dialog the system recreates has no listener of its own; the screen showing it is one.
        if (mOnDeleteLive == null && context instanceof OnDeleteLiveListener) {
            mOnDeleteLive = (OnDeleteLiveListener) context;
        }
    }

    public static DeleteLiveDialog getInstance(OnDeleteLiveListener onDeleteLiveListener,
                                               LiveItemModel liveItemModel) {
        DeleteLiveDialog dialog = new DeleteLiveDialog();
        dialog.mOnDeleteLive = onDeleteLiveListener;
        dialog.mLiveItemModel = liveItemModel;
        Bundle args = new Bundle();
        args.putSerializable(LIVE_ITEM_MODEL_KEY, liveItemModel);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The item read from the arguments replaces the one set by getInstance, so a recreated
        // dialog deletes the same item.
        mLiveItemModel = (LiveItemModel) getArguments().getSerializable(LIVE_ITEM_MODEL_KEY);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.warning))
                .setMessage(getString(R.string.are_you_sure_you_want_to_delete))
                .setPositiveButton(getString(R.string.yes),
                        (dialog, id) -> {
                            // Without a listener, "yes" only closes the dialog.
                            if (mOnDeleteLive != null) {
                                mOnDeleteLive.onDeleteLive(mLiveItemModel);
                            }
                            dismiss();
                        })
                .setNegativeButton(getString(R.string.no), (dialog, id) -> dismiss());

        // Create the AlertDialog object and return it
        AlertDialog alertDialog = builder.create();
        // A tap outside does not close the alert; the user has to pick a button.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Receives the item once the user confirms the deletion.
     */
    public interface OnDeleteLiveListener {
        void onDeleteLive(LiveItemModel liveItemModel);
    }
}
