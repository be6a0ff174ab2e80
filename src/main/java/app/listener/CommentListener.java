/*
 * A single notice with no arguments, so the host can reload after the list edits its comments.
 */
package app.listener;

/**
 * Implemented by the comment screen, so the list can tell it that the comments changed.
 */
public interface CommentListener {

    void onCommentsChanged();
}
