/*
 * Builds one pager page per live item in a tweet-like layout: time, author, message with
 * highlighted mentions and hashtags, photo with a blurred backdrop, avatar, and share and download
 * buttons. All four buttons on a page share one click listener bound to that page's item. The
 * listener chooses by view id between the Facebook share dialog, the Twitter composer, the VK
 * listener given by the caller, and a download that needs the storage permission. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged rebuilds every page. The context has to be an
 * Activity, because the Facebook share and the download cast it to one.
 */
package ru.ellanex.ui.event.livedialog.twitter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Pattern;

import jp.wasabeef.blurry.Blurry;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.live.base.LiveItemModel;
import ru.ellanex.helper.DateUtils;
import ru.ellanex.helper.ImageDownloader;
import ru.ellanex.helper.log.LoggerInstance;

public class HorizontalPagerAdapter extends PagerAdapter {
    private static final String TAG = HorizontalPagerAdapter.class.getSimpleName();

    /**
     * Cast to Activity in shareFacebook and downloadImage, so it must be an Activity context.
     */
    private Context mContext;
    private FragmentManager mFragmentManager;
    private LayoutInflater mLayoutInflater;
    private OnShareVKClickListener mOnSharedVKClickListener;
    private LoggerInstance mLoggerInstance;

    /**
     * Pages are read from this list by position; after the caller changes it, notifyDataSetChanged
     * is needed before the pager shows the new contents.
     */
    private List<LiveItemModel> mLiveItemModels;

    HorizontalPagerAdapter(Context context, List<LiveItemModel> liveItemModels, FragmentManager fragmentManager, OnShareVKClickListener shareVKClickListener) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mLiveItemModels = liveItemModels;
        mFragmentManager = fragmentManager;
        mOnSharedVKClickListener=shareVKClickListener;
        mLoggerInstance = new LoggerInstance(true, true, TAG);
    }

    @Override
    public int getCount() {
        // The page count follows the list size at each call, so an empty list gives a pager with
        // no pages.
        return mLiveItemModels.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mLayoutInflater.inflate(R.layout.dialog_tweet_view_pager_item, container, false);
        initViews(view, mLiveItemModels.get(position));
        container.addView(view);
        return view;
    }

    private void initViews(View itemView, LiveItemModel liveItemModel) {
        ImageView tweetImage = itemView.findViewById(R.id.tweetImage);
        CircleImageView avatarImage = itemView.findViewById(R.id.avatarImage);
        TextView tweetText = itemView.findViewById(R.id.tweetMessage);
        TextView tweetAuthor = itemView.findViewById(R.id.tweetAuthor);
        TextView timeStampView = itemView.findViewById(R.id.tweetTimeStamp);
        timeStampView.setText(DateUtils.getTimeTs(liveItemModel.getTimeStamp()));
        tweetAuthor.setText(liveItemModel.getAuthor());
        tweetText.setText(liveItemModel.getMessage());

        ImageView ambientBg = itemView.findViewById(R.id.ambient_image_bg);

        // Highlights mentions, hashtags and the copyright sign followed by a word
        PatternEditableBuilder builder = new PatternEditableBuilder();
        // In "Hi @user #live" both "@user" and "#live" are colored; a lone "#" followed by a space
        // is not, because \w+ needs at least one word character after the sign.
        builder.addPattern(Pattern.compile("(\\@|\\#|\\\u00a9)(\\w+)"),
                ContextCompat.getColor(mContext, R.color.highlight_text_twitter)
        ).into(tweetText);

        final ProgressBar progressView = itemView.findViewById(R.id.tweet_progress_view);

        // The photo is loaded as a Bitmap so Blurry can make a blurred copy for the ambient
        // backdrop. The spinner is hidden on both success and failure, and a failed load hides the
        // image area. Returning false lets Glide finish the request the usual way.
        Glide.with(mContext).asBitmap().load(ApiClient.getLogoUrl(liveItemModel.getPhoto())).apply(new RequestOptions()).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                progressView.setVisibility(View.GONE);
                tweetImage.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                progressView.setVisibility(View.GONE);
                tweetImage.setVisibility(View.VISIBLE);
                Blurry.with(mContext).from(resource).into(ambientBg);
                return false;
            }
        }).into(tweetImage);
        // The avatar is hidden when getLogoUrl gives an empty result for the avatar path.
        if (!TextUtils.isEmpty(ApiClient.getLogoUrl(liveItemModel.getAvatar())))
            Glide.with(mContext).load(ApiClient.getLogoUrl(liveItemModel.getAvatar())).into(avatarImage);
        else {
            avatarImage.setVisibility(View.GONE);
        }
        initShareBtns(itemView, liveItemModel);
    }

    private void initShareBtns(View itemView, LiveItemModel liveItemModel) {
        // One listener per page, bound to that page's item, so each button acts on the item shown
        // on its own page.
        OnClickShareListener onClickShareListener = new OnClickShareListener(liveItemModel);
        View btnShareFb = itemView.findViewById(R.id.btnShareFacebook);
        View btnShareTwitter = itemView.findViewById(R.id.btnShareTwtitter);
        View btnShareVK = itemView.findViewById(R.id.btnShareVK);
        View btnDownload = itemView.findViewById(R.id.btnDownload);
        btnShareFb.setOnClickListener(onClickShareListener);
        btnShareTwitter.setOnClickListener(onClickShareListener);
        btnShareVK.setOnClickListener(onClickShareListener);
        btnDownload.setOnClickListener(onClickShareListener);
    }


    @Override
    public int getItemPosition(Object object) {
        // Every existing page counts as changed, so notifyDataSetChanged destroys all pages and
        // builds them again from the list.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches its key only when both are the same view object.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    private void shareFacebook(LiveItemModel liveItemModel) {
        // When the Facebook share dialog cannot show link content, nothing happens and the user
        // gets no message.
        ShareDialog shareDialog = new ShareDialog((Activity) mContext);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(TweetFragmentDialog.getShareLink(liveItemModel)))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    private void shareTwitter(LiveItemModel liveItemModel) {
        URL url;
        try {
            // A share link that is not a valid URL is reported to Crashlytics, and no composer
            // opens.
            url = new URL(TweetFragmentDialog.getShareLink(liveItemModel));
            new TweetComposer.Builder(mContext)
                    .url(url)
                    .show();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void shareVk(LiveItemModel liveItemModel){
       // VK sharing is handled entirely by the listener passed to the constructor.
       mOnSharedVKClickListener.onShareVKClick(liveItemModel);
    }

    private void downloadImage(LiveItemModel liveItemModel) {
        // Dexter asks for the storage write permission, and the photo is downloaded only when
        // every requested permission is granted. When a rationale is due, the request simply
        // continues to the system prompt. Dexter errors are only logged.
        Dexter.withActivity((Activity) mContext)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    ImageDownloader.downloadImageWithGlide(mContext, liveItemModel.getPhoto());
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).withErrorListener(error -> Log.d(TAG, "dexter error = " + error.toString())
        ).check();
    }

    /**
     * Implemented by the owner of the pager, which performs the VK share for the given item.
     */
    interface OnShareVKClickListener {
        void onShareVKClick(LiveItemModel liveItemModel);
    }

    class OnClickShareListener implements View.OnClickListener {

        private final LiveItemModel mLiveItemModel;

        public OnClickShareListener(LiveItemModel liveItemModel) {
            mLiveItemModel = liveItemModel;
        }

        @Override
        public void onClick(View v) {
            // The listener is chosen by clicked view id; a view whose id matches none of the four
            // buttons does nothing.
            switch (v.getId()) {
                case R.id.btnShareFacebook:
                    shareFacebook(mLiveItemModel);
                    break;
                case R.id.btnShareTwtitter:
                    shareTwitter(mLiveItemModel);
                    break;
                case R.id.btnShareVK:
                    shareVk(mLiveItemModel);
                    break;
                case R.id.btnDownload:
                    downloadImage(mLiveItemModel);
                    break;
            }
        }
    }

}
