/*
 * Backs a list of one guest's card images. Each row shows an image that Glide loads from the URL
 * ApiClient builds from that row's stored string, plus a download button. Pressing the button asks
 * for storage write permission through Dexter. Only when the permission is granted does it hand
 * the same URL to ImageDownloader. The list and context come from the constructor and every row
 * reads them.
 */
package ru.ellanex.ui.guest;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.helper.ImageDownloader;

public class CardImagesAdapter extends BaseAdapter {

    private static final String TAG = CardImagesAdapter.class.getSimpleName();

    /**
     * Starts empty, so a null list passed to the constructor gives a count of zero instead of
     * failing.
     */
    private List<String> mImageModelList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    private String mUid;

    private Context mContext;

    /**
     * The context must be an Activity, because downloadImage casts it to one.
     */
    public CardImagesAdapter(Context context, List<String> modelList, String uid) {
        if (modelList != null) {
            mImageModelList = modelList;
        }
        mUid = uid;
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mImageModelList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the stored string itself, not the URL that getView builds from it.
        return mImageModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the position and not the image when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as it is. Only a new row is inflated, with no parent, because
        // the ListView attaches it itself.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.card_item, null);
        }

        ImageView ivProfile = view.findViewById(R.id.profileImage);
        Glide.with(mContext).load(ApiClient.getLogoUrl(mImageModelList.get(i))).into(ivProfile);
        ImageView ivDownload = view.findViewById(R.id.btnDownload);
        // The listener is set again on every bind, so a recycled row downloads the image of its
        // current position, not of the one it first showed.
        ivDownload.setOnClickListener(
                v -> downloadImage(ApiClient.getLogoUrl(mImageModelList.get(i)))
        );

        return view;
    }

    private void downloadImage(String imageUrl) {
        // A context that is not an Activity throws ClassCastException here.
        Dexter.withActivity((Activity) mContext)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        // On any denial nothing happens and no message is shown.
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            ImageDownloader.downloadImageWithGlide(mContext, imageUrl);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Goes straight on to the system prompt without showing a rationale first.
                        permissionToken.continuePermissionRequest();
                    }
                }).withErrorListener(dexterError -> Log.d(TAG, "dexter error = " + dexterError.toString()))
                .check();
    }
}
