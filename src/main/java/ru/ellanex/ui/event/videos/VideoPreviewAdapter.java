/*
 * Fills a RecyclerView with round thumbnails of live items. Each row inflates a single image view,
 * and Glide loads the item's photo into it from the logo URL built by ApiClient, cropped to a
 * circle. A click on a row passes the item at the holder's current position to the listener set
 * through setOnVideoPreviewItemClickListener, if one is set. setData replaces the list and redraws
 * every row.
 */
package ru.ellanex.ui.event.videos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.live.base.LiveItemModel;

public class VideoPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the very list given to setData; getItemCount reads it, so it has to be set before the
     * RecyclerView asks for items.
     */
    private List<LiveItemModel> mData;

    private OnVideoPreviewItemClickListener mOnVideoPreviewItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_live_video_item, parent, false);

        return new VideoPreviewAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoPreviewAdapterViewHolder) {
            VideoPreviewAdapterViewHolder viewHolder = (VideoPreviewAdapterViewHolder) holder;

            Glide
                    .with(viewHolder.itemView)
                    .load(ApiClient.getLogoUrl(mData.get(viewHolder.getAdapterPosition()).getPhoto()))
                    .apply(new RequestOptions().circleCrop())
                    .into(viewHolder.mImageView);

            // The click handler is replaced on every bind, so a recycled row reports the item it
            // now shows.
            viewHolder.itemView.setOnClickListener(view -> {
                // The listener is read at click time, so one set after binding still takes effect.
                if (mOnVideoPreviewItemClickListener != null) {
                    mOnVideoPreviewItemClickListener.onVideoPreviewItemClick(mData.get(viewHolder.getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<LiveItemModel> data) {
        mData = data;
        // notifyDataSetChanged rebinds every row, because nothing records which items changed.
        notifyDataSetChanged();
    }

    public void setOnVideoPreviewItemClickListener(OnVideoPreviewItemClickListener onVideoPreviewItemClickListener) {
        mOnVideoPreviewItemClickListener = onVideoPreviewItemClickListener;
    }

    public interface OnVideoPreviewItemClickListener {
        void onVideoPreviewItemClick(LiveItemModel videoPreviewModel);
    }

    public class VideoPreviewAdapterViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;

        VideoPreviewAdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.video_img);
        }
    }
}
