/*
 * PaginationAdapter passes (true,true) on swipe, (false,true) on retry and (false,false) on next
 * page.
 */
package app.pagination;

public interface LoadListener {
    void load(boolean hasSwipedToRefresh, boolean isInitialLoad);
}
