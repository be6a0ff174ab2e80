/*
 * Row in PaginationAdapter, and its view type selects the holder.
 */
package app.pagination;

public interface ListItem {

    int getViewType();
}
