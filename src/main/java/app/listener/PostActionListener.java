package app.listener;

/**
 * Implemented by the screen that lists posts or events, so a row can open its comments.
 */
public interface PostActionListener {

    /**
     * @param editMode true opens the comment screen with the keyboard up on the message box
     * @param id       the post's or event's id
     */
    void openComments(boolean editMode, String id);
}
