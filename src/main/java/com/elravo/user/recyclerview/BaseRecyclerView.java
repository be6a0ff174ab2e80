/*
 * Builds, in code, a FrameLayout that stacks a RecyclerView inside a SwipeRefreshLayout, a
 * centered ProgressBar, and a centered message block with a retry text. show makes one of the
 * three visible. setAdapter hooks dataObserver, so any change or insert that leaves rows switches
 * back to the list. The owner sets the loading, empty and error states itself through showLoading
 * and setEmptyOrErrorLayout. setLayoutManager attaches a PagingScrollListener built on the same
 * manager, and the retry text gets a RetryClickListener bound to this view.
 */
package com.elravo.user.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.pagination.LoadMoreScrollListener;
import app.pagination.RetryClickListener;

import com.elravo.user.R;

/**
 * A list with pull-to-refresh and a state shown in its place: loading, empty (text) or error (text
 * and retry). The list shows by itself once its adapter has items; the other states are set by
 * the caller. Scrolling near the end calls the paging listener.
 */
public class BaseRecyclerView extends FrameLayout {

    /**
     * Rows left before the end at which the paging listener is called.
     */
    public static final int PAGING_THRESHOLD = 2;

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public LinearLayout messageLayout;
    public TextView messageView;
    public TextView retryView;

    /**
     * Texts read by setEmptyOrErrorLayout at call time; while a text is null, the message view
     * shows nothing.
     */
    public CharSequence emptyMessage;
    public CharSequence errorMessage;
    /**
     * Stored by setOnRetryListener; no code in this class calls it.
     */
    public OnRetryListener retryListener;
    public PagingListener pagingListener;
    /**
     * When true the next page loads as soon as the list nears its end; otherwise a load-more row
     * waits for a tap.
     */
    public boolean autoPagination = true;

    /**
     * Shows the list whenever the adapter holds rows, e.g. after the first page arrives.
     */
    public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        // Only changes and inserted ranges are watched, so removals that empty the adapter leave
        // the list shown until the owner sets another state.
        @Override
        public void onChanged() {
            showListIfFilled();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            showListIfFilled();
        }
    };

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        // The pull gesture works because the RecyclerView sits inside the SwipeRefreshLayout;
        // children added later draw above it in the FrameLayout.
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        messageLayout = new LinearLayout(context);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        messageLayout.setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        retryView = new TextView(context);
        retryView.setText(R.string.text_retry);
        // Padding is 24 raw pixels on each side.
        retryView.setPadding(24, 24, 24, 24);
        // The click goes to a RetryClickListener given this view.
        retryView.setOnClickListener(new RetryClickListener(this));
        messageLayout.addView(messageView);
        messageLayout.addView(retryView);
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The list is visible from the start, even while it has no adapter or rows.
        show(recyclerView);
    }

    /**
     * Makes one of the list, the progress bar and the message block visible and hides the others.
     */
    public final void show(View state) {
        // The list goes INVISIBLE rather than GONE, so it keeps its layout and scroll position
        // while another state shows; any view other than these three leaves all of them hidden.
        recyclerView.setVisibility(state == recyclerView ? VISIBLE : INVISIBLE);
        progressBar.setVisibility(state == progressBar ? VISIBLE : GONE);
        messageLayout.setVisibility(state == messageLayout ? VISIBLE : GONE);
    }

    public final void showListIfFilled() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Does nothing with no adapter or no rows, so a loading or message state the owner set
        // stays until rows arrive.
        if (adapter != null && adapter.getItemCount() > 0) {
            show(recyclerView);
        }
    }

    public void showLoading() {
        show(progressBar);
    }

    /**
     * true shows the empty text; false shows the error text with retry.
     */
    public void setEmptyOrErrorLayout(boolean isEmpty) {
        // Uses the message fields as they are now, so set the texts before calling.
        messageView.setText(isEmpty ? emptyMessage : errorMessage);
        retryView.setVisibility(isEmpty ? GONE : VISIBLE);
        show(messageLayout);
    }

    public void setTextEmptyMessage(int resId) {
        // getText keeps styled resource text as a CharSequence.
        emptyMessage = getContext().getText(resId);
    }

    public void setTextErrorMessage(CharSequence message) {
        errorMessage = message;
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setSwipeRefreshLayoutListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Also starts watching the scroll for paging, with this layout manager.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        // The listener gets the same layout manager to read positions from, with PAGING_THRESHOLD
        // as its threshold.
        recyclerView.addOnScrollListener(new PagingScrollListener(layoutManager));
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        // The observer goes on this adapter, so its inserts and changes switch the view back to
        // the list once rows exist.
        adapter.registerAdapterDataObserver(dataObserver);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public void setPagingListener(PagingListener listener) {
        pagingListener = listener;
    }

    public static PagingListener getPagingListener(BaseRecyclerView view) {
        // Returns null if no paging listener was set.
        return view.pagingListener;
    }

    public boolean isAutoPagination() {
        return autoPagination;
    }

    public interface OnRetryListener {
        void onRetry();
    }

    public interface PagingListener {
        void onLoadMore();
    }

    /**
     * The scroll listener of this view; LoadMoreScrollListener finds the view through it.
     */
    public class PagingScrollListener extends LoadMoreScrollListener {

        public PagingScrollListener(RecyclerView.LayoutManager layoutManager) {
            super(layoutManager, PAGING_THRESHOLD);
        }

        public BaseRecyclerView getBaseRecyclerView() {
            // This works because the class is inner: each listener keeps the view whose
            // setLayoutManager created it.
            return BaseRecyclerView.this;
        }
    }
}
