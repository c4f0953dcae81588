/*
 * Requests the next page as a RecyclerView nears its end (DOWN) or, for a linear layout, its start
 * (UP). On each scroll event it reads the layout manager's item count and one visible position,
 * then compares them with the count remembered from the last load. loading is set when onLoadMore
 * fires and cleared only once the item count grows, so one page is requested at a time. A
 * shrinking count restarts paging, and resetState restores the starting values for a new data set.
 */
package ru.ellanex.helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private OnSimpleScrollListener mOnSimpleScrollListener;

    /**
     * How many items may remain beyond the visible edge before a load fires. The grid constructors
     * multiply it by the span count, so 3 spans give 15.
     */
    private int visibleThreshold = 5;
    /**
     * Incremented before each onLoadMore call, so the first request receives startingPageIndex +
     * 1, which is 1.
     */
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so that the first growth in item count, the initial data, only records a
     * baseline instead of being treated as a trigger.
     */
    private boolean loading = true;
    private int startingPageIndex = 0;

    private Direction mDirection = Direction.DOWN;

    public void setDirection(Direction direction) {
        this.mDirection = direction;
    }

    public void setOnSimpleScrollListener(OnSimpleScrollListener onSimpleScrollListener) {
        this.mOnSimpleScrollListener = onSimpleScrollListener;
    }

    public enum Direction {
        UP, DOWN
    }

    RecyclerView.LayoutManager mLayoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    /**
     * Returns the largest of the per-span last positions, because staggered columns end at
     * different items. An empty array gives 0.
     */
    private int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // The simple listener hears every scroll callback, regardless of paging state.
        if (mOnSimpleScrollListener != null) {
            mOnSimpleScrollListener.onScroll();
        }
        // Stays 0 for a linear layout in UP mode. Otherwise it holds the last visible position.
        int lastVisibleItemPosition = 0;
        // Only a linear layout scrolling up reports its first visible position; others fall back to the item count
        int firstVisibleItemPosition = mLayoutManager.getItemCount();
        int totalItemCount = mLayoutManager.getItemCount();

        // GridLayoutManager extends LinearLayoutManager, so it must be tested before the linear
        // branch.
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (mLayoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            if (mDirection == Direction.DOWN) {
                lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
            } else {
                firstVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
            }
        }

        // A smaller count means the list was replaced or cleared, so paging restarts from
        // startingPageIndex. An empty list also sets loading, so the next fill is taken as a
        // finished load.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // The count grew while loading, so the requested page has arrived and its size becomes the
        // new baseline. If a page adds no items, loading stays true until resetState is called.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (mDirection == Direction.DOWN) {
            // Example: with 40 items, last visible position 36 and threshold 5, 41 > 40, so the
            // page is incremented and onLoadMore receives totalItemsCount 40.
            if (!loading && (lastVisibleItemPosition  + visibleThreshold) > totalItemCount) {
                currentPage++;
                onLoadMore(currentPage, totalItemCount, view);
                loading = true;
            }
        } else {
            // Fires when the first visible position is within the threshold of the top. For
            // example, position 3 with threshold 5 gives -2.
            if (!loading && (firstVisibleItemPosition - visibleThreshold) < 0) {
                currentPage++;
                onLoadMore(currentPage, totalItemCount, view);
                loading = true;
            }
        }
    }

    /**
     * Call this when the adapter's data is replaced, so counts from the old list neither block nor
     * trigger loads.
     */
    public void resetState() {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    public interface OnSimpleScrollListener {
        void onScroll();
    }
}
