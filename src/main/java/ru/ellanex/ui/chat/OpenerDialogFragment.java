/*
 * Dialog that lists chat opener phrases for a guest and passes the tapped one to a listener.
 * initDialog has to be called before the dialog is shown, because onCreateView builds the list
 * from the stored name and the click handler calls the stored listener. The list holds the user's
 * presets from AppStorage first, then the standard ones from the chats_presets string array, each
 * with its first placeholder replaced by the guest name. The window has no title, a transparent
 * background and a toast animation, and is widened to the full display width on every resume and
 * configuration change.
 */
package ru.ellanex.ui.chat;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;

import ru.ellanex.R;
import ru.ellanex.core.AppStorage;

public class OpenerDialogFragment extends DialogFragment {

    private String mName;

    /**
     * Refilled on each onCreateView; the ArrayAdapter shows this list, and click positions index
     * into it.
     */
    private List<String> mChatsPresets = new ArrayList<>();
    private OnPresetChosenListener mOnPresetChosenListener;

    public void initDialog(String name, OnPresetChosenListener onPresetChosenListener) {
        mName = name;
        mOnPresetChosenListener = onPresetChosenListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, so this comes
        // first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //set background of dialog
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Toast;
        super.onCreateView(inflater, container, savedInstanceState);
        //inflate layout
        View view = inflater.inflate(R.layout.chat_preset_layout, container, false);
        // Filled before initListView so the adapter starts with the complete list.
        preparePresets(mName);

        initPool();
        initListView(view);

        return view;
    }

    private void initPool() {
        WindowManager manager = getActivity().getWindowManager();
        Display display = manager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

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
        initPool();
    }

    /**
     * Takes the width from the activity's default display metrics and lets the height wrap the
     * content.
     */
    private void initDialogWindowSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void preparePresets(String name) {
        // Cleared first so a second call does not append the presets twice.
        mChatsPresets.clear();
        String[] chatsPresets = getResources().getStringArray(R.array.chats_presets);
        for (String userPreset : AppStorage.getInstance().getChatsPresets()) {
            addPreset(name, userPreset);
        }
        for (String standardPreset : chatsPresets) {
            addPreset(name, standardPreset);
        }
    }

    private void addPreset(String guestName, String preset) {
        // Only the first "%guestname" is replaced, and quoteReplacement keeps a "$" or "\" in the
        // name from being read as a group reference; a preset with no placeholder is added
        // unchanged. Example: "Hi, %guestname!" with the name Alex becomes "Hi, Alex!".
        preset = preset.replaceFirst("%guestname", Matcher.quoteReplacement(guestName));
        mChatsPresets.add(preset);
    }

    private void initListView(View view) {
        ListView listView = view.findViewById(R.id.chat_presets_listview);
        ArrayAdapter adapter = new ArrayAdapter(listView.getContext(), R.layout.chat_opener_list_item, mChatsPresets);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps straight to the list given to the adapter, so the listener
                // receives the text with the name filled in.
                mOnPresetChosenListener.onPresetChosen(mChatsPresets.get(i));
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Implemented by the caller passed to initDialog.
     */
    interface OnPresetChosenListener {
        void onPresetChosen(String opener);
    }
}
