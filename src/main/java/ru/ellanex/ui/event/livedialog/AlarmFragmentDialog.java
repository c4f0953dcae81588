/*
 * Shows a window-filling alert card for one live item: its author, message and avatar, over the
 * event's branding background when one is set. It has buttons to open the admin chat or close the
 * card. The caller hands the item to setLiveItemModel before showing the dialog, and onCreate
 * reads it back from the arguments. onCreateView builds and fills the view, and onResume and
 * onConfigurationChanged size the window to the screen below its top inset.
 */
package ru.ellanex.ui.event.livedialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.live.base.LiveItemModel;
import ru.ellanex.core.AppStorage;
import ru.ellanex.ui.chat.ChatActivity;

public class AlarmFragmentDialog extends DialogFragment {

    private static final String LIVE_ITEM_MODEL_KEY = "LIVE_ITEM_MODEL_KEY";

    private LiveItemModel mLiveItemModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in the arguments, so a dialog the system recreates has its model too.
        mLiveItemModel = (LiveItemModel) getArguments().getSerializable(LIVE_ITEM_MODEL_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog gets its content view, so the window
        // is styled here, before the view is inflated and returned. The transparent background
        // lets the layout's own background show through.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Toast;

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.dialog_alarm, container, false);

        CircleImageView logoView = rootView.findViewById(R.id.eventLogo);
        TextView eventNameView = rootView.findViewById(R.id.eventName);
        TextView alarmMessageTextView = rootView.findViewById(R.id.alarmMessageTextView);
        Button goAlarmChat = rootView.findViewById(R.id.goAlarmChat);
        ImageView imgBG = rootView.findViewById(R.id.imgBG);

        // The background loads only when the stored event has branding and a non-empty admin
        // fullscreen path. Otherwise imgBG keeps what the layout gives it. This chain expects the
        // event details to be in AppStorage already.
        if (AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getBrandingEventModel() != null) {
            String fullscreenBgPath = AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getBrandingEventModel().getAdminFullscreenBG();
            if (!TextUtils.isEmpty(fullscreenBgPath)) {
                Glide.with(getActivity()).load(ApiClient.getLogoUrl(fullscreenBgPath)).into(imgBG);
            }
        }

        // The stored path is turned into a full URL by ApiClient.getLogoUrl; with an empty path
        // the layout's default image stays.
        if (!TextUtils.isEmpty(mLiveItemModel.getAvatar())) {
            Glide.with(getActivity()).load(ApiClient.getLogoUrl(mLiveItemModel.getAvatar())).into(logoView);
        }
        eventNameView.setText(mLiveItemModel.getAuthor());
        alarmMessageTextView.setText(mLiveItemModel.getMessage());
        goAlarmChat.setText(R.string.chat);

        // Opens ChatActivity with extras that select the admin conversation, then closes the card.
        // dismissAllowingStateLoss lets the close go through even after the activity's state has
        // been saved.
        goAlarmChat.setOnClickListener(view -> {
            Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
            Bundle b = new Bundle();
            b.putString("key_user_id", "admin");
            b.putBoolean("key_is_admin_chat", true);
            chatIntent.putExtras(b);
            getActivity().startActivity(chatIntent);
            dismissAllowingStateLoss();
        });

        rootView.findViewById(R.id.closeBtn).setOnClickListener(view -> dismissAllowingStateLoss());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initDialogWindowSize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initDialogWindowSize();
    }

    /**
     * Makes the window as wide as the display and as tall as the display minus the top of the
     * visible frame. For example, heightPixels 1920 with frame top 63 gives 1857 pixels. It runs
     * on resume and on every configuration change, so a rotation recomputes both sides.
     */
    private void initDialogWindowSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Rect rectangle = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels - rectangle.top;
        getDialog().getWindow().setLayout(displayWidth, displayHeight);
    }

    /**
     * This must run before the dialog is shown, because onCreate reads the model only from these
     * arguments. It replaces any arguments set earlier.
     */
    public void setLiveItemModel(LiveItemModel liveItemModel) {
        this.mLiveItemModel = liveItemModel;
        Bundle args = new Bundle();
        args.putSerializable(LIVE_ITEM_MODEL_KEY, liveItemModel);
        setArguments(args);
    }
}
