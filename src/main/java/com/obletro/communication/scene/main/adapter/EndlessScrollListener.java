/*
 * Watches RecyclerView scrolling and asks a subclass for the next page when the last visible item
 * comes within a threshold of the list's end. onScrolled finds the last visible position for the
 * layout manager, restarts paging when the item count drops, and clears the loading flag once the
 * count grows. It then calls onLoadMore once, and not again until the count rises past its
 * recorded value.
 */
package com.obletro.communication.scene.main.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int visibleThreshold = 2;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first scroll with items only records the count; a page request can
     * follow only after that.
     */
    private boolean loading = true;
    private int startingPageIndex = 0;
    RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public EndlessScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // one threshold per span
        this.visibleThreshold = this.visibleThreshold * layoutManager.getSpanCount();
    }

    // Largest value of the array, 0 when it is empty.
    public int findMax(int[] lastPositions) {
        int max = 0;
        for (int i = 0; i < lastPositions.length; i++) {
            if (i == 0) {
                max = lastPositions[i];
            } else if (lastPositions[i] > max) {
                max = lastPositions[i];
            }
        }
        return max;
    }

    public abstract void onLoadMore(int current_page, int totalItemsCount, RecyclerView view);

    public abstract void onPositionChanged(int firstVisibleItemPosition);


    /**
     * With the recorded count back at 0, the next nonempty count clears loading again.
     */
    public void reset() {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

        // Stays 0 if the layout manager is none of the three kinds, so only the item count then
        // matters.
        int lastVisibleItemPosition = 0;
        int totalItemCount = layoutManager.getItemCount();

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate the array, with one last position per span.
            int[] lastVisibleItemPositions  = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = findMax(lastVisibleItemPositions);

        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();

        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // the list shrank: start over
        if (totalItemCount < this.previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // Only an empty list forces loading back on; a partial shrink keeps the current flag.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // new items arrived: the previous load is done (CardAdapter's loading row is not an item)
        if (loading && (totalItemCount > previousTotalItemCount)
                && !(view.getAdapter() instanceof CardAdapter && ((CardAdapter) view.getAdapter()).isLoading())) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // With threshold 2 and 20 items, position 18 gives 20, not above 20, so nothing happens;
        // position 19 gives 21 and requests the next page, after which loading blocks repeats.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }

        // Runs on every scroll event, whether or not a load was requested.
        onPositionChanged(lastVisibleItemPosition);
    }

}
