/*
 * Shows one live item as a tweet-like card: time, author, a message with highlighted tags, a photo
 * with a spinner while it loads, an optional avatar, and share buttons. newInstance puts the item
 * in the arguments and onCreate reads it back, so a card the system recreates still has its item.
 * onClick routes each share button by view id. Facebook and Twitter get the link from
 * getShareLink, built from the item's event and id. VK goes to its own path.
 */
package ru.ellanex.ui.event.livedialog.twitter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.live.base.LiveItemModel;
import ru.ellanex.helper.DateUtils;

public class TwitterViewPagerItemFragment extends Fragment implements View.OnClickListener {

    private static String LIVE_ITEM_MODEL_KEY = "LIVE_ITEM_MODEL_KEY";
    private static final String SHARE_PATTERN_LINK = "https://app.example/%s/tile/%s/show";
    private LiveItemModel mLiveItemModel;

    /**
     * The system needs this empty public constructor to recreate the fragment. New cards come from
     * newInstance, which also sets the arguments.
     */
    public TwitterViewPagerItemFragment() {}

    public static TwitterViewPagerItemFragment newInstance(LiveItemModel liveItemModel) {
        Bundle args = new Bundle();
        args.putSerializable(LIVE_ITEM_MODEL_KEY, liveItemModel);
        TwitterViewPagerItemFragment fragment = new TwitterViewPagerItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments from newInstance. Without them getArguments returns null and this
        // line throws.
        mLiveItemModel = (LiveItemModel) getArguments().getSerializable(LIVE_ITEM_MODEL_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_tweet_view_pager_item, container, false);

        initViews(v);

        return v;
    }

    private void initViews(View v) {
        ImageView tweetImage = v.findViewById(R.id.tweetImage);
        CircleImageView avatarImage = v.findViewById(R.id.avatarImage);
        TextView tweetMessage = v.findViewById(R.id.tweetMessage);
        TextView tweetAuthor = v.findViewById(R.id.tweetAuthor);
        TextView tweetTimeStamp = v.findViewById(R.id.tweetTimeStamp);

        tweetTimeStamp.setText(DateUtils.getTimeTs(mLiveItemModel.getTimeStamp()));

        tweetAuthor.setText(mLiveItemModel.getAuthor());

        tweetMessage.setText(mLiveItemModel.getMessage());

        PatternEditableBuilder atSignBuilder = new PatternEditableBuilder();
        // Matches @, # or © followed by word characters, for example "@ellanex" or "#live".
        Pattern atSign = Pattern.compile("(\\@|\\#|\\©)(\\w+)");
        // Runs after the message text is set, so the colouring is applied to that text.
        atSignBuilder.addPattern(atSign, ContextCompat.getColor(getActivity(), R.color.highlight_text_twitter)).into(tweetMessage);

        ProgressBar progressBar = v.findViewById(R.id.tweet_progress_view);

        // Both listener methods hide the spinner, so it goes away on success and on failure alike.
        // Returning false lets Glide still put the image or error into the view.
        Glide.with(getActivity()).load(ApiClient.getLogoUrl(mLiveItemModel.getPhoto())).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(tweetImage);

        // TextUtils.isEmpty treats null and empty text alike. In either case the avatar view is
        // hidden instead of loaded.
        if(!TextUtils.isEmpty(ApiClient.getLogoUrl(mLiveItemModel.getAvatar()))) {
            Glide.with(getActivity()).load(ApiClient.getLogoUrl(mLiveItemModel.getAvatar())).into(avatarImage);
        } else {
            avatarImage.setVisibility(View.GONE);
        }

        initShareBtns(v);
    }

    private void initShareBtns(View v) {
        v.findViewById(R.id.btnShareFacebook).setOnClickListener(this);
        v.findViewById(R.id.btnShareTwtitter).setOnClickListener(this);
        v.findViewById(R.id.btnShareVK).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Picks the action by the clicked view's id. Any other id is ignored.
        switch (v.getId()) {
            case R.id.btnShareFacebook : {
                shareFacebook(); break;
            }
            case R.id.btnShareTwtitter : {
                shareTwitter(); break;
            }
            case R.id.btnShareVK : {
                shareVk(); break;
            }
            default: break;
        }
    }

    private void shareFacebook() {
        ShareDialog shareDialog = new ShareDialog(this);

        // When the SDK reports that it cannot show link content, the click does nothing.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(getShareLink()))
                    .build();

            shareDialog.show(linkContent);
        }
    }

    private void shareTwitter() {

        URL url = null;

        // If URL rejects the link, the error is printed and recorded in Crashlytics, and no
        // composer opens.
        try {
            url = new URL(getShareLink());

            new TweetComposer.Builder(getActivity())
                    .url(url)
                    .show();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void shareVk() {
        continueVKShare();
    }

    private void continueVKShare() {
    }

    /**
     * Same pattern and order as TweetFragmentDialog.getShareLink: event first, then id.
     */
    private String getShareLink() {

        return String.format(SHARE_PATTERN_LINK, mLiveItemModel.getEvent(), mLiveItemModel.getId());
    }
}
