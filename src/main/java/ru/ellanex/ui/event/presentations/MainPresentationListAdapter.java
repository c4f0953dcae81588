/*
 * Lists presentations as thumbnails in a RecyclerView and marks one of them as selected. setData
 * replaces the list and selects its first item. setSelectedPrez changes the selection. Both redraw
 * every row. A row click reports its presentation to the optional listener and marks that row
 * selected at once. Other rows keep their look until the next redraw.
 */
package ru.ellanex.ui.event.presentations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.util.List;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.live.prez.PrezModel;

public class MainPresentationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null until setData runs, and getItemCount reads its size, so setData must come before the
     * list is laid out.
     */
    private List<PrezModel> mData;
    /**
     * Checked with equals against each row's item to pick the selected background.
     */
    private PrezModel mSelectedPrez;
    private OnPresentationListItemClickListener mOnPresentationListItemClickListener;

    public MainPresentationListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_presentation_list_item, parent, false);
        return new MainPresentationListAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MainPresentationListAdapterViewHolder) {
            final MainPresentationListAdapterViewHolder vHolder = (MainPresentationListAdapterViewHolder) holder;
            // The thumbnail is slide 1 of each presentation, from its small image path. The target
            // is bound to the view, so a recycled holder's earlier load is cancelled.
            Glide.with(context).load(ApiClient.getPresentationImageUrl(mData.get(position).getImgPathModel().getSmall(), 1))
                    .into(new DrawableImageViewTarget(vHolder.mImageView));

            // A row is selected only when a selection exists and equals its item. Otherwise the
            // flag is cleared explicitly, since a recycled holder may still show an older
            // selection.
            if (mSelectedPrez != null) {
                if (mData.get(vHolder.getAdapterPosition()).equals(mSelectedPrez)) {
                    vHolder.mPresentationListBg.setSelected(true);
                } else {
                    vHolder.mPresentationListBg.setSelected(false);
                }
            } else {
                vHolder.mPresentationListBg.setSelected(false);
            }


            vHolder.mPresentationListBg.setOnClickListener(v -> {
                if (mOnPresentationListItemClickListener != null) {
                    mOnPresentationListItemClickListener.onPresentationListItemClick(mData.get(vHolder.getAdapterPosition()));
                }
                // Marks only this row. mSelectedPrez is not changed, so the next redraw uses the
                // old selection again unless setSelectedPrez is called.
                vHolder.mPresentationListBg.setSelected(true);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * An empty list keeps the earlier selection. With three items, the first becomes selected.
     */
    public void setData(List<PrezModel> data) {
        mData = data;
        if (data.size() > 0) {
            mSelectedPrez = data.get(0);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPrez(PrezModel data) {
        mSelectedPrez = data;
        notifyDataSetChanged();
    }

    public class MainPresentationListAdapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public RelativeLayout mPresentationListBg;

        public MainPresentationListAdapterViewHolder(View v) {
            super(v);
            mImageView = v.findViewById(R.id.presentation_image);
            mPresentationListBg = v.findViewById(R.id.presentation_list_layout);
        }
    }

    public void setOnPresentationListItemClickListener(OnPresentationListItemClickListener onPresentationListItemClickListener) {
        mOnPresentationListItemClickListener = onPresentationListItemClickListener;
    }

    public interface OnPresentationListItemClickListener {
        void onPresentationListItemClick(PrezModel prezModel);
    }
}
