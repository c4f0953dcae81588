/*
 * Shows one presentation as a full-screen pager of slides you can swipe. onCreate takes the
 * presentation id from the launching intent and looks it up among the event details held by
 * AppStorage. It then wires up the pager, the left and right arrows and the close button. The
 * inner adapter builds one fullscreen fragment per slide from the presentation's full-size image
 * path and slide count. It reads mPrezModel, so it is only created after that lookup succeeds.
 */
package ru.ellanex.ui.event.presentations;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Collection;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.live.prez.PrezModel;
import ru.ellanex.core.AppStorage;

public class PrezViewActivity extends AppCompatActivity {
    private static final String TAG = "PrezViewActivity";
    public static String PREZ_ID_EXTRA = "prezId";

    private PrezModel mPrezModel;
    private ViewPager mViewPager;
    private ImageView mRightNav;
    private ImageView mLeftNav;
    private ImageView mClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_presentation_view_main);

        String prezId = getIntent().getStringExtra(PREZ_ID_EXTRA);

        Collection<PrezModel> prezModels = AppStorage.getInstance().getEventDetailsModel().getPrezModelMap().values();

        // Linear scan by id where the first match wins; an id with no match leaves mPrezModel
        // null.
        for (PrezModel prezModel : prezModels) {
            if (prezModel.getId().equals(prezId)) {
                mPrezModel = prezModel;
                break;
            }
        }

        // Without a match the layout is still shown, but the pager, arrows and close button get no
        // setup.
        if (mPrezModel == null) return;

        mViewPager = findViewById(R.id.viewpager);
        mLeftNav = findViewById(R.id.left_nav);
        mRightNav = findViewById(R.id.right_nav);

        // arrowScroll moves one page in the given direction, so the arrows act like swipes.
        mLeftNav.setOnClickListener(view -> mViewPager.arrowScroll(View.FOCUS_LEFT));
        mRightNav.setOnClickListener(view -> mViewPager.arrowScroll(View.FOCUS_RIGHT));

        mViewPager.setAdapter(new PresentationViewPagerAdapter(getSupportFragmentManager()));

        mClose = findViewById(R.id.closeBtn);
        mClose.setOnClickListener(view -> finish());
    }

    private class PresentationViewPagerAdapter extends FragmentStatePagerAdapter {
        public PresentationViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Slide images are numbered from 1
            return MainPresentationViewFullscreenFragment.getInstance(ApiClient.getPresentationImageUrl(mPrezModel.getImgPathModel().getFull(), position + 1));
        }

        @Override
        public int getCount() {
            // The page count is the presentation's slide count, so a count of 3 gives pages 0 to
            // 2, which load slides 1 to 3.
            return mPrezModel.getMaxNum();
        }
    }
}
