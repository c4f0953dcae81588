/*
 * Keeps a RecyclerView and a separate empty-state view mutually exclusive on screen, based on the
 * adapter's item count. The anonymous observer does the swap, and setAdapter moves it between
 * adapters so only the current adapter drives it. The empty view must be supplied through
 * setEmptyView before visibility can change; until then the observer does nothing.
 */
package ru.ellanex.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewWithEmptyView extends RecyclerView {

    public RecyclerViewWithEmptyView(Context context) {
        super(context);
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View mEmptyView;

    /**
     * Only onChanged is overridden, so the swap follows notifyDataSetChanged; item-range
     * notifications use the base class's methods and leave visibility as is.
     */
    private AdapterDataObserver mEmptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            if(adapter != null && mEmptyView != null) {
                if(adapter.getItemCount() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    // The list hides itself with GONE, so it takes no layout space while the empty
                    // view shows.
                    setVisibility(View.GONE);
                }
                else {
                    mEmptyView.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }
            }
        }
    };


    /**
     * Moves the observer from the old adapter to the new one, then runs it once so visibility
     * matches the current item count right away.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if(getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(mEmptyObserver);
        }
        super.setAdapter(adapter);

        if(adapter != null) {
            adapter.registerAdapterDataObserver(mEmptyObserver);
        }
        mEmptyObserver.onChanged();
    }

    /**
     * Assigning the view does not re-run the observer, so visibility updates on the next onChanged
     * or setAdapter call.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    /**
     * mEmptyView is used without a null check, so setEmptyView must be called first.
     */
    public void setVisibilityEmptyView(int visibility) {
        mEmptyView.setVisibility(visibility);
    }

}
