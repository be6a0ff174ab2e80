/*
 * A data-free list entry whose only role is its view type, Paginated.TYPE_LOAD_MORE, which selects
 * the load-more row.
 */
package com.elravo.user.recyclerview;

import app.pagination.ListItem;
import app.pagination.Paginated;

/**
 * The "show more" row at the end of a list; tapping it loads the next page.
 */
public class LoadMorePaginationItem implements ListItem {

    @Override
    public int getViewType() {
        return Paginated.TYPE_LOAD_MORE;
    }
}
