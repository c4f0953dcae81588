/*
 * Backs an adapter view of profile card images stored as a list of paths. A placeholder entry
 * keeps the list from ever being empty. Real paths load through ApiClient.getLogoUrl and get a
 * delete button, while the placeholder row shows a bundled drawable with the button hidden.
 * addItem drops the placeholder before appending. A delete sends the file name to
 * ProfileApiService and changes the list only after the call succeeds, then puts the placeholder
 * back if nothing is left.
 */
package ru.ellanex.ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import java.util.ArrayList;
import java.util.List;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.profile.DeleteCardModel;
import ru.ellanex.api.services.ProfileApiService;

public class ImagesAdapter extends BaseAdapter {

    // placeholder entry shown while the list has no real images
    private static final String DEFAULT_VCARD_IMAGE = "http://front.app.example/images/vcard.jpg";

    private List<String> mImageModelList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * The caller's list is kept as is, not copied, so adding the placeholder here also changes the
     * caller's list. A null argument leaves the fresh empty list in place.
     */
    ImagesAdapter(Context context, List<String> imageModelList) {
        if (imageModelList != null) {
            mImageModelList = imageModelList;
        }
        if (mImageModelList.isEmpty()) {
            mImageModelList.add(0, DEFAULT_VCARD_IMAGE);
        }
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    void addItem(String url) {
        // Only index 0 is checked, because the placeholder is always inserted there when the list
        // is empty. For example, ["placeholder"] plus "a.jpg" becomes ["a.jpg"].
        if (!mImageModelList.isEmpty() &&
                mImageModelList.get(0).equals(DEFAULT_VCARD_IMAGE)) {
            mImageModelList.remove(0);
        }
        mImageModelList.add(url);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImageModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.list_item_profile_images, null);
        }

        ImageView profileImage = view.findViewById(R.id.profileImage);
        if (mImageModelList.get(position).equals(DEFAULT_VCARD_IMAGE)) {
            Glide.with(mContext).load(R.drawable.default_vcard_image).into(profileImage);
        } else {
            Glide.with(mContext).load(ApiClient.getLogoUrl(mImageModelList.get(position)))
                    .apply(new RequestOptions().centerInside()).into(profileImage);
        }

        ImageView deleteButton = view.findViewById(R.id.deleteBtn);
        // The lambda captures the position at bind time, and deleteCard reads the path at that
        // position when the button is tapped.
        deleteButton.setOnClickListener(v -> deleteCard(position));

        if (mImageModelList.get(position).equals(DEFAULT_VCARD_IMAGE)) {
            // INVISIBLE rather than GONE keeps the button's space, so the placeholder row has the
            // same layout as real rows.
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void deleteCard(final int position) {
        DeleteCardModel model = new DeleteCardModel();
        final String fileSrc = mImageModelList.get(position);
        try {
            // Only the part after the last slash is sent, so "cards/abc.jpg" gives "abc.jpg". A
            // path with no slash is sent whole, because lastIndexOf returns -1 and the substring
            // starts at 0.
            String fileName = fileSrc.substring(fileSrc.lastIndexOf("/") + 1);

            model.setFileName(fileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The call is asynchronous, and the list stays as it was until success is called.
        ApiClient.getInstance().createService(ProfileApiService.class).deleteCard(model)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void success(Result<Void> result) {
                        // Removes the entry tapped, wherever earlier deletes have moved it.
                        mImageModelList.remove(fileSrc);

                        if (mImageModelList.isEmpty()) {
                            // Puts the placeholder back after the last real image is deleted, so
                            // the list never becomes empty.
                            mImageModelList.add(DEFAULT_VCARD_IMAGE);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        // A failed delete is only logged, so the image stays in the list.
                        exception.printStackTrace();
                    }
                });
    }
}
