/*
 * A data-free list entry whose only role is its view type, Paginated.TYPE_PROGRESS, which selects
 * the progress row.
 */
package com.elravo.user.recyclerview;

import app.pagination.ListItem;
import app.pagination.Paginated;

/**
 * The progress row shown at the end of a list while the next page loads.
 */
public class PaginationItem implements ListItem {

    @Override
    public int getViewType() {
        return Paginated.TYPE_PROGRESS;
    }
}
