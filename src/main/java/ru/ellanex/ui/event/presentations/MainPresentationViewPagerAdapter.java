/*
 * Feeds a state-saving fragment pager one MainPresentationViewFragment for each presentation, and
 * each fragment gets the same tap listener. setData copies the given items into the adapter's own
 * list and redraws.
 */
package ru.ellanex.ui.event.presentations;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.ellanex.api.model.live.prez.PrezModel;
import ru.ellanex.core.BaseActivity;

public class MainPresentationViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<PrezModel> mData = new ArrayList<>();
    private final Context mContext;
    private final OnPlayPresentationFullScreenClickListener mOnPlayPresentationFullScreenClickListener;

    public MainPresentationViewPagerAdapter(Context context, OnPlayPresentationFullScreenClickListener onPlayPresentationFullScreenClickListener) {
        // The context must be a BaseActivity, whose fragment manager hosts the pages. Any other
        // context fails the cast.
        super(((BaseActivity) context).getSupportFragmentManager());
        mContext = context;
        mOnPlayPresentationFullScreenClickListener = onPlayPresentationFullScreenClickListener;
    }

    @Override
    public Fragment getItem(int position) {
        return MainPresentationViewFragment.getInstance(mData.get(position), mOnPlayPresentationFullScreenClickListener);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public void setData(List<PrezModel> data) {
        // Clearing first means new items replace the old ones instead of being added after them.
        mData.clear();
        mData.addAll(data);
        this.notifyDataSetChanged();
    }
}
