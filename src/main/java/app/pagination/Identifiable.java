/*
 * Stable numeric id that PaginationAdapter.getItemId returns for such rows.
 */
package app.pagination;

public interface Identifiable {

    int getId();
}
