/*
 * Full-screen viewer for one presentation's slides. onCreate finds the stored event's presentation
 * whose id came in the intent, and closes at once if none matches. Otherwise it opens a pager on
 * the current slide. Slide changes arrive as EventBus events. A matching event sets the slide
 * number, which is also the page count, so only slides up to the current one can be browsed.
 * Registration happens in onCreate and unregistration in onDestroy.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.live.prez.PrezModel;
import ru.ellanex.api.websocket.EventSetPresentationSlide;
import ru.ellanex.core.AppStorage;

public class MainPresentationViewActivity extends AppCompatActivity {

    private PresentationViewPagerAdapter mAdapter;
    private ViewPager mViewPager;

    private ImageView mLeftNav, mRightNav, mClose;

    public static String PRESENTATION_ID_EXTRA = "prezId";

    private PrezModel mPrezModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_view_main);

        // Registered before the early finish below. onDestroy still unregisters, so the pair stays
        // balanced.
        EventBus.getDefault().register(this);

        String presentationId = getIntent().getStringExtra(PRESENTATION_ID_EXTRA);

        // If no stored presentation has this id, there is nothing to show.
        for (PrezModel prezModel : AppStorage.getInstance().getEventDetailsModel().getPrezs()) {
            if (prezModel.getId().equals(presentationId)) {
                mPrezModel = prezModel;
                break;
            }
        }
        if (mPrezModel == null) {
            finish();
            return;
        }

        mViewPager = findViewById(R.id.viewpager);

        mLeftNav = findViewById(R.id.left_nav);
        mRightNav = findViewById(R.id.right_nav);

        mLeftNav.setOnClickListener(v -> mViewPager.arrowScroll(View.FOCUS_LEFT));

        mRightNav.setOnClickListener(v -> mViewPager.arrowScroll(View.FOCUS_RIGHT));

        mAdapter = new PresentationViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // Slides count from 1 and pages from 0, so slide 3 opens page 2.
        mViewPager.setCurrentItem(mPrezModel.getSlide() - 1);

        mClose = findViewById(R.id.closeBtn);
        mClose.setOnClickListener(v -> finish());
    }

    @Subscribe
    public void onSetSlide(final EventSetPresentationSlide eventSetPresentationSlide) {

        // EventBus delivers on the posting thread by default, so the view changes are moved to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Events for other presentations are ignored.
                if(eventSetPresentationSlide.getPrId().equals(mPrezModel.getId())) {
                    mPrezModel.setSlide(eventSetPresentationSlide.getSlide());
                    // getCount reads the slide, so the pager is notified first and knows about the
                    // new page before moving to it. Slide 5 gives 5 pages and moves to page 4.
                    mAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(eventSetPresentationSlide.getSlide() - 1);
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class PresentationViewPagerAdapter extends FragmentStatePagerAdapter {

        public PresentationViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 loads slide 1 from the full-size image path.
            return MainPresentationViewFullscreenFragment.getInstance(ApiClient.getPresentationImageUrl(mPrezModel.getImgPathModel().getFull(), position + 1));
        }

        @Override
        public int getCount() {
            return mPrezModel.getSlide();
        }
    }
}
