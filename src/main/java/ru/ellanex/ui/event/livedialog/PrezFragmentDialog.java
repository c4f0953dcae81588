/*
 * Shows a presentation as swipeable pages in a full-screen dialog, with left and right arrows and
 * a close button. The live item set by setLiveItemModel, and kept in the arguments, supplies the
 * image path and the page count. The pager adapter creates one PresentationViewFragment per page.
 * onCreateDialog builds the dimmed full-screen window, onCreateView the pager, and onViewCreated
 * wires the arrows.
 */
package ru.ellanex.ui.event.livedialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.live.base.LiveItemModel;

public class PrezFragmentDialog extends DialogFragment {

    /**
     * How much the window behind is dimmed, on a 0 to 1 scale.
     */
    private static final float TRANSPARENCY = 0.1f;

    private static final String LIVE_ITEM_MODEL_KEY = "LIVE_ITEM_MODEL_KEY";

    private LiveItemModel mLiveItemModel;

    private ViewPager mViewPager;

    private ImageView mLeftNav;

    private ImageView mRightNav;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in the arguments, so a dialog the system recreates has its model too.
        mLiveItemModel = (LiveItemModel) getArguments().getSerializable(LIVE_ITEM_MODEL_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_prezs, container, false);

        mViewPager = rootView.findViewById(R.id.viewpager);
        mLeftNav = rootView.findViewById(R.id.left_nav);
        mRightNav = rootView.findViewById(R.id.right_nav);

        // The child fragment manager makes the page fragments belong to this dialog, so they go
        // away with it.
        mViewPager.setAdapter(new PresentationViewPagerAdapter(getChildFragmentManager()));

        rootView.findViewById(R.id.closeBtn).setOnClickListener(view -> dismissAllowingStateLoss());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // arrowScroll moves the pager one page in the given direction, the same way keyboard arrow
        // navigation does.
        mLeftNav.setOnClickListener(v -> mViewPager.arrowScroll(View.FOCUS_LEFT));

        mRightNav.setOnClickListener(v -> mViewPager.arrowScroll(View.FOCUS_RIGHT));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An empty placeholder content view; DialogFragment later sets the view returned by
        // onCreateView as the content.
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Drawable d = new ColorDrawable(Color.BLACK);
        // An alpha of 30 out of 255 leaves the black background about 12% opaque.
        d.setAlpha(30);
        dialog.getWindow().setBackgroundDrawable(d);

        dialog.getWindow().setContentView(layout);
        // The fullscreen flag hides the status bar while the dialog is shown. The attributes and
        // setLayout both make the window fill the screen.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.dimAmount = TRANSPARENCY;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    public void setLiveItemModel(LiveItemModel liveItemModel) {
        this.mLiveItemModel = liveItemModel;
        Bundle args = new Bundle();
        args.putSerializable(LIVE_ITEM_MODEL_KEY, liveItemModel);
        setArguments(args);
    }

    /**
     * FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves the
     * state of the rest.
     */
    private class PresentationViewPagerAdapter extends FragmentStatePagerAdapter {

        public PresentationViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are counted from one in the URL, so position 0 asks for page 1. With getMaxNum
            // 5, positions 0 to 4 request pages 1 to 5.
            return PresentationViewFragment.getInstance(ApiClient.getPresentationImageUrl(mLiveItemModel.getImgPathModel().getFull(), position + 1));
        }

        @Override
        public int getCount() {
            return mLiveItemModel.getMaxNum();
        }
    }
}
