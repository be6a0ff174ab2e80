/*
 * Adapter that keeps a list of ListItem rows and appends a trailing progress or "load more" row
 * while the next page is fetched. Its constructor wires BaseRecyclerView's retry, paging and
 * swipe-refresh callbacks to the LoadListener with different flag pairs. The loading flag starts
 * true and blocks paging until it is cleared, as resetLoadingDelayed does. The caller supplies the
 * content rows and must remove the paging rows with removeLoadingItems once a page arrives.
 */
package app.pagination;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.RecyclerViewHelper;

import com.elravo.user.R;
import com.elravo.user.recyclerview.BaseRecyclerView;
import com.elravo.user.recyclerview.LoadMorePaginationItem;
import com.elravo.user.recyclerview.PaginationItem;

import java.util.ArrayList;
import java.util.List;

public class PaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Paginated {

    /**
     * While true, the paging lambda does nothing. In this class, only resetLoadingDelayed sets it
     * back to false.
     */
    public boolean loading;
    /**
     * Null until the first add, and clear sets it back to null. Every method here treats null as
     * an empty list.
     */
    public List<ListItem> items;
    public BaseRecyclerView recyclerView;
    public PaginationItem paginationItem;
    public LoadMorePaginationItem loadMoreItem;
    public LoadListener listener;

    public PaginationAdapter(
            BaseRecyclerView recyclerView,
            RecyclerView.LayoutManager layoutManager,
            LoadListener loadListener
    ) {
        this.loading = true;
        this.paginationItem = new PaginationItem();
        this.loadMoreItem = new LoadMorePaginationItem();
        this.recyclerView = recyclerView;
        this.listener = loadListener;

        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setOnRetryListener(() -> {
            if (loadListener != null) {
                loadListener.load(false, true);
            }
        });
        this.recyclerView.setPagingListener(() -> {
            // In auto mode, a progress row is added and the next page is requested at once.
            // Otherwise only a "load more" row is added, and loading waits for its tap in
            // onBindViewHolder.
            if (recyclerView.isAutoPagination()) {
                if (loadListener != null && !loading && items != null && items.size() > 0) {
                    loading = true;
                    addProgressItem();
                    loadListener.load(false, false);
                }
            } else {
                if (loadListener != null && !loading && items != null && items.size() > 0) {
                    loading = true;
                    // Stops a second "load more" row from being appended when the paging callback
                    // fires again.
                    if (items != null && items.size() > 0 && getItemViewType(items.size() - 1) != TYPE_LOAD_MORE) {
                        add(loadMoreItem);
                    }
                }
            }
        });

        this.recyclerView.setSwipeRefreshLayoutListener(() -> {
            if (loadListener != null) {
                loadListener.load(true, true);
            }
        });
    }

    public void removeLoadMoreItem() {
        if (!(items == null || items.isEmpty())) {
            if (getItemViewType(items.size() - 1) == TYPE_LOAD_MORE) {
                removeAt(items.size() - 1);
            }
        }
    }

    /**
     * Looks only at the last row, so a trailing progress row goes first and then the new last row
     * is checked for "load more".
     */
    public void removeLoadingItems() {
        if (!(items == null || items.isEmpty())) {
            if (getItemViewType(items.size() - 1) == TYPE_PROGRESS) {
                removeAt(items.size() - 1);
            }
        }
        removeLoadMoreItem();
    }

    /**
     * new Handler() uses the calling thread's Looper. Keeping loading true for 500 ms ignores
     * scroll events that arrive right after new rows are inserted.
     */
    public void resetLoadingDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        }, 500);
    }

    public void showEmptyLayout() {
        recyclerView.setEmptyOrErrorLayout(true);
    }

    /* Adapter functions */

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * A row that is not Identifiable, or a position out of range, falls back to the base result,
     * RecyclerView.NO_ID.
     */
    @Override
    public long getItemId(int position) {
        if (items != null && !items.isEmpty() && position >= 0 && position < items.size()) {
            ListItem item = items.get(position);
            if (item instanceof Identifiable) {
                return ((Identifiable) item).getId();
            }
        }
        return super.getItemId(position);
    }

    /**
     * A position past the end gets the base type 0 instead of an exception.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null && position < items.size()) {
            return items.get(position).getViewType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressViewHolder) {
            // The progress row has nothing to bind.
        } else if (holder instanceof ShowMoreViewHolder) {
            ShowMoreViewHolder showMoreHolder = (ShowMoreViewHolder) holder;
            // The click handler is set again on every bind. It swaps the "load more" row for a
            // progress row and asks for the next page.
            showMoreHolder.showMoreView.setOnClickListener(v -> {
                removeLoadMoreItem();
                addProgressItem();
                listener.load(false, false);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two paging row types are created here, and any other type returns null.
        switch (viewType) {
            case TYPE_LOAD_MORE:
                View loadView = RecyclerViewHelper.inflate(parent, R.layout.item_view_load_more, parent, false);
                return new ShowMoreViewHolder(loadView);
            case TYPE_PROGRESS:
                View progressView = RecyclerViewHelper.inflate(parent, R.layout.item_view_progress, parent, false);
                return new ProgressViewHolder(progressView);
        }
        return null;
    }

    /**
     * Passes false, while showEmptyLayout passes true, so the same view switches between its error
     * and empty states.
     */
    public void showError(CharSequence message) {
        recyclerView.setTextErrorMessage(message);
        recyclerView.setEmptyOrErrorLayout(false);
    }

    /**
     * Does nothing on an empty list, so the first page never shows this trailing progress row.
     */
    public void addProgressItem() {
        if (items != null && items.size() > 0 && getItemViewType(items.size() - 1) != TYPE_PROGRESS) {
            add(paginationItem);
        }
    }

    public ListItem getItem(int position) {
        return items != null && !items.isEmpty() && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void clear() {
        items = null;
        notifyDataSetChanged();
    }

    public void add(ListItem object) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // The old size is the index of the new row, so only that slot is announced as inserted.
        int position = items.size();
        items.add(object);
        notifyItemInserted(position);
    }

    public void remove(ListItem object) {
        if (!(items == null || items.isEmpty())) {
            // The index is taken before removal, because afterwards the object is gone. Only the
            // first equal element is removed.
            int position = items.indexOf(object);
            if (items.remove(object)) {
                notifyItemRemoved(position);
            }
        }
    }

    public ListItem removeAt(int position) {
        ListItem removed = null;
        // A position at or past the end removes nothing and returns null.
        if (items != null && items.size() > position) {
            removed = items.remove(position);
            notifyItemRemoved(position);
        }
        return removed;
    }

    public final class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class ShowMoreViewHolder extends RecyclerView.ViewHolder {
        public TextView showMoreView;

        public ShowMoreViewHolder(View itemView) {
            super(itemView);
            showMoreView = itemView.findViewById(R.id.tvShowMore);
        }
    }
}
