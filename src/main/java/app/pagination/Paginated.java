/*
 * View type codes for the trailing progress and load-more rows.
 */
package app.pagination;

public interface Paginated {

    int TYPE_LOAD_MORE = 2;
    int TYPE_PROGRESS = 1;
}
