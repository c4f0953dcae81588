/*
 * Shows a dialog with a cycling horizontal pager of live items, whose pages come from
 * HorizontalPagerAdapter, plus a close button and two arrow buttons. setLiveItemModelList must run
 * before onCreate, because it stores the list in the arguments and onCreate reads the list back
 * from there. setInitialPosition must run before onCreateView, where the start page is applied.
 * Share clicks from the pages come back through onShareVKClick, which asks the VK network to log
 * in when it is not connected. The static getShareLink builds an item's public link.
 */
package ru.ellanex.ui.event.livedialog.twitter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.SocialNetworkManager;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.ellanex.R;
import ru.ellanex.api.model.live.base.LiveItemModel;
import ru.ellanex.ui.event.livedialog.base.LiveBaseDialog;

public class TweetFragmentDialog extends LiveBaseDialog implements HorizontalPagerAdapter.OnShareVKClickListener, OnLoginCompleteListener {

    private static final String LIVE_ITEM_MODEL_LIST_KEY = "LIVE_ITEM_MODEL_LIST_KEY";
    private List<LiveItemModel> mLiveItemModelList = new ArrayList<>();
    private HorizontalInfiniteCycleViewPager mHorizontalInfiniteCycleViewPager;
    /**
     * Page shown first. It stays zero unless setInitialPosition ran before initViews, the only
     * place it is read.
     */
    private int mInitialPosition;
    /**
     * Static, so every instance shares one manager, and each run of initViews replaces it.
     * onShareVKClick reads it.
     */
    private static SocialNetworkManager mSocialNetworkManager;
    /**
     * Has two %s slots, which getShareLink fills with the item's event and then its id.
     */
    public static final String SHARE_PATTERN_LINK = "https://app.example/%s/tile/%s/show";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in the arguments, so a dialog the system recreates has its items too.
        mLiveItemModelList = (List<LiveItemModel>) getArguments().getSerializable(LIVE_ITEM_MODEL_LIST_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        initDialog();

        View v = inflater.inflate(R.layout.dialog_tweet, container, false);

        initViews(v);

        return v;
    }

    private void initViews(View v) {
        mHorizontalInfiniteCycleViewPager = v.findViewById(R.id.horizontal_tweet_view_pager);

        // The dialog passes itself as the VK share listener, so clicks on any page reach
        // onShareVKClick.
        HorizontalPagerAdapter horizontalPagerAdapter = new HorizontalPagerAdapter(getActivity(), mLiveItemModelList, getChildFragmentManager(),this);

        mHorizontalInfiniteCycleViewPager.setAdapter(horizontalPagerAdapter);

        mHorizontalInfiniteCycleViewPager.setCurrentItem(mInitialPosition);

        // dismissAllowingStateLoss lets the close button work even after the dialog's state has
        // been saved.
        v.findViewById(R.id.closeBtn).setOnClickListener(v1 -> dismissAllowingStateLoss());

        v.findViewById(R.id.left_arrow_image_view).setOnClickListener(v12 -> {
            int cur = mHorizontalInfiniteCycleViewPager.getCurrentItem();
            // Needs a non-empty list, because the modulo divides by its size. Wraps before the
            // start. With 4 items, item 0 goes to 3.
            mHorizontalInfiniteCycleViewPager.setCurrentItem((cur - 1 + mLiveItemModelList.size()) % mLiveItemModelList.size(), true);
        });

        v.findViewById(R.id.right_arrow_image_view).setOnClickListener(v13 -> {
            int cur = mHorizontalInfiniteCycleViewPager.getCurrentItem();
            // Wraps past the end. With 4 items, item 3 goes to 0. Like the left arrow, it needs a
            // non-empty list.
            mHorizontalInfiniteCycleViewPager.setCurrentItem((cur + 1) % mLiveItemModelList.size(), true);
        });

        // Set only here, so onShareVKClick depends on the view having been created first.
        mSocialNetworkManager = new SocialNetworkManager();
    }

    /**
     * Keeps the list in the field and as Serializable arguments. The cast needs a list type that
     * is Serializable, such as ArrayList.
     */
    public void setLiveItemModelList(List<LiveItemModel> liveItemModelList) {
        mLiveItemModelList = liveItemModelList;
        Bundle args = new Bundle();
        args.putSerializable(LIVE_ITEM_MODEL_LIST_KEY, (Serializable) liveItemModelList);
        setArguments(args);
    }

    public void setInitialPosition(int initialPosition) {
        mInitialPosition = initialPosition;
    }

    @Override
    public void onLoginSuccess(int networkId) {

    }

    @Override
    public void onError(int networkId, String requestID, String errorMessage, Object data) {

    }

    @Override
    public void onShareVKClick(LiveItemModel liveItemModel) {
        // Remembers the clicked item in a field of the base dialog.
        this.mLiveItemModel = liveItemModel;
        // network id 5 is the VK network
        SocialNetwork vk = mSocialNetworkManager.getSocialNetwork(5);
        // Asks for login only when not connected. If already connected, nothing more happens here.
        if(!vk.isConnected()) {
            vk.requestLogin();
        }
    }

    /**
     * Static, so it needs no dialog instance. An item with event E and id 7 fills the pattern with
     * E and then 7.
     */
    public static String getShareLink(LiveItemModel liveItemModel) {

        return String.format(SHARE_PATTERN_LINK, liveItemModel.getEvent(), liveItemModel.getId());
    }
}
