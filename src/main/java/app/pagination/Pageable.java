package app.pagination;

/**
 * Marker interface; it declares no members.
 */
public interface Pageable {
}
