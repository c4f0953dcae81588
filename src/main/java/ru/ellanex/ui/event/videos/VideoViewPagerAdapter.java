/*
 * Gives each live video its own VideoViewFragment and tracks which fragments exist right now.
 * instantiateItem and destroyItem keep a map from position to fragment in step with the pager, so
 * callers can reach a live fragment to start or stop it. The adapter is the completion listener of
 * every fragment it creates and forwards the event to the listener given to its constructor.
 */
package ru.ellanex.ui.event.videos;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.ellanex.api.model.live.base.LiveItemModel;

public class VideoViewPagerAdapter extends FragmentStatePagerAdapter implements VideoViewFragment.OnVideoCompletionListener {
    private final List<LiveItemModel> mData = new ArrayList<>();
    private VideoViewFragment.OnVideoCompletionListener mOnVideoCompletionListener;
    /**
     * Holds only positions whose fragment is currently instantiated; a position missing here
     * returns null from getRegisteredFragment.
     */
    private SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();

    public VideoViewPagerAdapter(FragmentManager fm, VideoViewFragment.OnVideoCompletionListener onVideoCompletionListener) {
        super(fm);
        mOnVideoCompletionListener = onVideoCompletionListener;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // super returns either a fragment restored from saved state or a new one from getItem, so
        // both kinds get registered.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mRegisteredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mRegisteredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return mRegisteredFragments.get(position);
    }

    public SparseArray<Fragment> getRegisteredFragments() {
        // Returns the live map rather than a copy, so callers see later additions and removals.
        return mRegisteredFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return VideoViewFragment.getInstance(mData.get(position), this);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public void setData(List<LiveItemModel> videoPreviewModelList) {
        mData.clear();
        // Copies into the adapter's own list, so later changes to the caller's list do not reach
        // the pager.
        mData.addAll(videoPreviewModelList);
        notifyDataSetChanged();
    }

    @Override
    public void onVideoCompleted() {
        if (mOnVideoCompletionListener != null) {
            mOnVideoCompletionListener.onVideoCompleted();
        }
    }
}
