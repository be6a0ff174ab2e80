/*
 * Forwards a click to the recycler view's retry listener, if one is set. PaginationAdapter sets
 * one that reloads the first page.
 */
package app.pagination;

import android.view.View;

import com.elravo.user.recyclerview.BaseRecyclerView;

public class RetryClickListener implements View.OnClickListener {

    public final BaseRecyclerView recyclerView;

    public RetryClickListener(BaseRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        if (recyclerView.retryListener != null) {
            recyclerView.retryListener.onRetry();
        }
    }
}
