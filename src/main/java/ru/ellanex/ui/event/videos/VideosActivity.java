/*
 * Full-screen player that pages through the event's videos, one VideoViewFragment per page. init
 * keeps only the live items of type video from AppStorage and hands them to the pager adapter. On
 * each page change it stops every instantiated fragment and plays the one now shown. The video
 * whose id came in the intent is opened once the pager is ready. When a video ends the activity
 * moves to the next page, or closes after the last one.
 */
package ru.ellanex.ui.event.videos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ru.ellanex.R;
import ru.ellanex.api.model.live.base.LiveItemModel;
import ru.ellanex.core.AppStorage;

public class VideosActivity extends AppCompatActivity implements VideoViewFragment.OnVideoCompletionListener {
    public static final String SELECTED_VIDEO_ID_EXTRA = "SELECTED_VIDEO_ID_EXTRA";

    private ViewPager mVideosViewPager;
    private VideoViewPagerAdapter mAdapter;
    private List<LiveItemModel> mData;

    private ImageView mClose;

    /**
     * Only the item's id is passed; the activity looks the item up again in the stored event data.
     */
    public static void newInstance(Context context, LiveItemModel liveItemModel) {
        Intent intent = new Intent(context, VideosActivity.class);
        intent.putExtra(SELECTED_VIDEO_ID_EXTRA, liveItemModel.getId());

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        mVideosViewPager = findViewById(R.id.videos_view_pager);
        mClose = findViewById(R.id.close_videos);

        init();
    }

    private void init() {
        String selectedVideoId = getIntent().getStringExtra(SELECTED_VIDEO_ID_EXTRA);
        mData = getVideos();

        mAdapter = new VideoViewPagerAdapter(getSupportFragmentManager(), this);
        mAdapter.setData(mData);

        mVideosViewPager.setAdapter(mAdapter);

        final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SparseArray<Fragment> fragments = mAdapter.getRegisteredFragments();

                // Stops every registered fragment, the newly selected one included, before
                // starting playback, so only one video plays at a time.
                for (int j = 0; j < fragments.size(); j++) {
                    VideoViewFragment videoViewFragment = (VideoViewFragment) fragments.get(fragments.keyAt(j));
                    videoViewFragment.stopVideo();
                }

                VideoViewFragment videoViewFragment = (VideoViewFragment) mAdapter.getRegisteredFragment(position);
                videoViewFragment.playVideo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        mVideosViewPager.addOnPageChangeListener(onPageChangeListener);

        // Open the requested video once the pager has been laid out
        for (int i = 0; i < mData.size(); i++) {
            // If no id matches, no page is selected here and nothing plays until the user swipes.
            if (mData.get(i).getId().equals(selectedVideoId)) {
                final int pos = i;
                // Posting defers the work until the pager has created its fragments, so
                // getRegisteredFragment can find the one at pos.
                mVideosViewPager.post(() -> {
                    mVideosViewPager.setCurrentItem(pos);

                    // Called by hand because setCurrentItem reports no page change when that item
                    // is already current, as for index 0; without this call the first video would
                    // not start.
                    onPageChangeListener.onPageSelected(pos);
                });

                break;
            }
        }

        mClose.setOnClickListener(v -> finish());
    }

    private List<LiveItemModel> getVideos() {
        List<LiveItemModel> videoList = AppStorage.getInstance().getEventDetailsModel().getLiveExtendedModel().getLiveItemModelList();

        List<LiveItemModel> filtered = new ArrayList<>();

        for (LiveItemModel model : videoList) {
            // The type check is case-sensitive; every item whose type is not exactly "video" is
            // left out.
            if (model.getType().equals("video")) {
                filtered.add(model);
            }
        }

        return filtered;
    }

    @Override
    public void onVideoCompleted() {
        // Example: with 4 videos, a video ending on page 2 moves the pager to page 3, whose
        // onPageSelected starts it; a video ending on page 3 closes the activity.
        if (mVideosViewPager.getCurrentItem() != (mAdapter.getCount() - 1)) {
            mVideosViewPager.setCurrentItem(mVideosViewPager.getCurrentItem() + 1);
        } else {
            finish();
        }
    }
}
