/*
 * Feeds a fragment pager one TwitterViewPagerItemFragment for each live item, in list order. The
 * page count follows the list's size.
 */
package ru.ellanex.ui.event.livedialog.twitter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import ru.ellanex.api.model.live.base.LiveItemModel;

public class TwitterViewPagerAdapter extends FragmentPagerAdapter {

    private List<LiveItemModel> mLiveItemModelList;

    /**
     * Holds the caller's list by reference, so later changes to it show once the pager is
     * notified.
     */
    TwitterViewPagerAdapter(FragmentManager fm, List<LiveItemModel> liveItemModelList) {
        super(fm);
        mLiveItemModelList = liveItemModelList;
    }

    @Override
    public Fragment getItem(int position) {

        return TwitterViewPagerItemFragment.newInstance(mLiveItemModelList.get(position));
    }

    @Override
    public int getCount() {
        return mLiveItemModelList.size();
    }
}
