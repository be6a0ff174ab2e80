/*
 * Scroll listener that signals when the list is near its end. On each scroll event it finds the
 * last visible position for staggered, grid or linear layout managers and adds the visible child
 * count and the threshold. If the total item count is within that reach, it calls the paging
 * listener that BaseRecyclerView keeps for its owner view.
 */
package app.pagination;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elravo.user.recyclerview.BaseRecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public RecyclerView.LayoutManager layoutManager;
    public int threshold;

    public LoadMoreScrollListener(RecyclerView.LayoutManager layoutManager, int threshold) {
        this.layoutManager = layoutManager;
        this.threshold = threshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisible = 0;
        // For staggered grids, the largest last-visible position across all spans is used.
        // findLastVisibleItemPositions(null) allocates a fresh array on each call.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            for (int i = 0; i < lastVisibleItemPositions.length; i++) {
                if (i == 0) {
                    lastVisible = lastVisibleItemPositions[i];
                } else if (lastVisibleItemPositions[i] > lastVisible) {
                    lastVisible = lastVisibleItemPositions[i];
                }
            }
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisible = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // Example: with 20 items, last visible 12, 6 children and threshold 2, 20 <= 20 triggers a
        // load. This check repeats on every scroll event, so the paging listener gets repeated
        // calls.
        if (totalItemCount <= (lastVisible + layoutManager.getChildCount() + threshold)) {
            // This listener is always BaseRecyclerView's paging scroll listener; notify the paging listener of that view.
            BaseRecyclerView owner = ((BaseRecyclerView.PagingScrollListener) this).getBaseRecyclerView();
            BaseRecyclerView.PagingListener pagingListener = BaseRecyclerView.getPagingListener(owner);
            // The paging lambda that PaginationAdapter registers ignores calls while its loading
            // flag is set.
            if (pagingListener != null) {
                pagingListener.onLoadMore();
            }
        }
    }
}
