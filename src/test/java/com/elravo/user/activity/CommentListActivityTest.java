/*
 * Exercises the comment screen of a post and of an event, each reached from its row in the
 * community lists. Setup signs in as one user and creates a post, an event and one comment on the
 * post. It reads the post id back from the first page of posts, then signs in as a second user, so
 * the seeded comment belongs to someone else. open taps the first row and waits for loading to
 * end, send waits until the adapter grows by exactly one, and close returns to the list, whose
 * comment counts the tests then read. The post id and the signed-in session are the state shared
 * between setup and tests.
 */
package com.elravo.user.activity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.elravo.user.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.EventOrFeedFragment;
import app.media.ApiClient;

import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.model.community.post.PostListResponse;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The comments of a post or an event, opened from its row in the feed or the events.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    @Rule
    public final Backend backend = new Backend();

    String post;

    @Before
    public void setUp() throws Exception {
        signedIn("ann@example.com");
        submit("portal/user/create/post", "text", "Who else moves in May?");
        submit("portal/create/new/event", "ename", "Picnic", "elocation", "Berlin, Germany", "edate", "2030-06-15");
        // Takes the id of the first post on page 1 of the posts query; later comments in these
        // tests are posted against it.
        post = ApiClient.getService().getPosts(AppHelper.getAuthToken(), "arw", 1).execute().body().convertData(PostListResponse.class).getPosts().get(0).getId();
        ApiClient.getService().postComment("portal/user/post/comment", AppHelper.getAuthToken(), post, "I do").execute();
        // Switching users after seeding means the seeded comment is not the viewer's own, which
        // the empty-edit test relies on when it finds no edit controls on row 0.
        signedIn("me@example.com");
    }

    @Test
    public void commentsAreReadAndAddedOnAPostAndAnEventAndCountedOnTheList() throws Exception {
        EventOrFeedFragment feed = community(false);
        // The label is the count followed by " Comments", with no singular form, so one comment
        // reads "1 Comments".
        assertEquals("1 Comments", text(first(feed), R.id.tvCommentsCount));
        CommentListActivity comments = open(feed, R.id.llCommentsLayout);
        assertEquals("I do", text(row(comments.commentList.recyclerView, 0), R.id.tvMessage));
        send(comments, "Me too");
        // New comments are appended: the seeded comment stays at index 0 and the one just sent
        // lands at 1.
        assertEquals("Me too", text(row(comments.commentList.recyclerView, 1), R.id.tvMessage));
        close(feed, comments);
        // Back on the list, the first row's count is expected to be refreshed from 1 to 2.
        assertEquals("2 Comments", text(first(feed), R.id.tvCommentsCount));

        EventOrFeedFragment events = community(true);
        // On the event row the count label itself opens the comments, not only the comments layout
        // used for the post.
        CommentListActivity eventComments = open(events, R.id.tvCommentsCount);
        send(eventComments, "Count me in");
        // The event had no comments, so the one just sent is row 0 and carries the signed-in
        // user's display name.
        assertEquals("Jane Doe", text(row(eventComments.commentList.recyclerView, 0), R.id.tvName));
        close(events, eventComments);
        assertEquals("1 Comments", text(first(events), R.id.tvCommentsCount));
    }

    @Test
    public void myCommentOnAnEventIsEditedThenDeleted() throws Exception {
        EventOrFeedFragment events = community(true);
        CommentListActivity comments = open(events, R.id.llCommentsLayout);
        send(comments, "Me tooo");
        RecyclerView list = comments.commentList.recyclerView;
        tap(row(list, 0).findViewById(R.id.tvEdit));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etInput)).setText("Me too!");
        tap(edit.findViewById(R.id.tvSave));
        // The edit is saved asynchronously, so the row's text is polled until it shows the new
        // message.
        waitUntil(() -> "Me too!".equals(text(row(list, 0), R.id.tvMessage)));
        close(events, comments);

        // Reopening reloads the comments, showing that the edit was stored and not only drawn on
        // screen.
        CommentListActivity again = open(events, R.id.llCommentsLayout);
        assertEquals("Me too!", text(row(again.commentList.recyclerView, 0), R.id.tvMessage));
        tap(row(again.commentList.recyclerView, 0).findViewById(R.id.tvDelete));
        assertEquals(text(R.string.text_delete_comment_confirmation_message), dialogMessage());
        // Confirming the dialog sends the delete; the adapter then empties and a toast confirms
        // it.
        tapDialog(BUTTON_POSITIVE);
        waitUntil(() -> again.adapter.getItemCount() == 0);
        assertEquals(text(R.string.text_delete_comment_success_message), ShadowToast.getTextOfLatestToast());
        close(events, again);
        assertEquals("0 Comments", text(first(events), R.id.tvCommentsCount));
    }

    @Test
    public void aHundredAndOneCommentsArePagedWithoutRepeats() throws Exception {
        for (int i = 1; i <= 100; i++) ApiClient.getService().postComment("portal/user/post/comment", AppHelper.getAuthToken(), post, "Comment " + i).execute();
        CommentListActivity comments = open(community(false), R.id.llCommentsLayout);
        // loadedCount reaches 100 once the first page is in.
        waitUntil(() -> comments.loadedCount == 100);
        // Advances the main looper's clock by half a second before the list is scrolled to its
        // last row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Reaching row 99, the last of the first page, is what makes the screen ask for more.
        row(comments.commentList.recyclerView, 99);
        waitUntil(() -> comments.loadedCount > 100);
        // 101 rather than 200 shows the second page added only the one missing comment and
        // repeated none.
        assertEquals(101, comments.adapter.getItemCount());
        assertEquals("Comment 100", text(row(comments.commentList.recyclerView, 100), R.id.tvMessage));
    }

    @Test
    public void anEmptyEditIsRefusedAndKeepsTheDialog() throws Exception {
        ApiClient.getService().postComment("portal/user/post/comment", AppHelper.getAuthToken(), post, "Me too").execute();
        CommentListActivity comments = open(community(false), R.id.llCommentsLayout);
        // Row 0 is the other user's comment, so its edit and delete controls are invisible; row 1
        // is the viewer's own.
        assertEquals(View.INVISIBLE, row(comments.commentList.recyclerView, 0).findViewById(R.id.llEditAndDeleteLayout).getVisibility());
        tap(row(comments.commentList.recyclerView, 1).findViewById(R.id.tvEdit));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etInput)).setText("  ");
        tap(edit.findViewById(R.id.tvSave));
        assertEquals(text(R.string.error_enter_your_comment), ShadowToast.getTextOfLatestToast());
        // Whitespace alone counts as empty: a toast appears and the dialog stays open for another
        // try.
        assertTrue(edit.isShowing());
    }

    static View first(EventOrFeedFragment list) {
        return row(list.recyclerView.recyclerView, 0);
    }

    static CommentListActivity open(EventOrFeedFragment list, int area) throws Exception {
        tap(first(list).findViewById(area));
        CommentListActivity screen = (CommentListActivity) next(list.getActivity());
        // Loading counts as finished once the list's progress bar is no longer shown.
        waitUntil(() -> !screen.commentList.progressBar.isShown());
        return screen;
    }

    static void send(CommentListActivity screen, String text) throws Exception {
        int before = screen.adapter.getItemCount();
        screen.etMessage.setText(text);
        tap(screen.findViewById(R.id.ivSend));
        waitUntil(() -> screen.adapter.getItemCount() == before + 1);
    }

    static void close(EventOrFeedFragment list, CommentListActivity screen) {
        tap(screen.findViewById(R.id.ivBack));
        // Hands both the list's activity and the closing screen to TestHost.back after the back
        // icon is tapped.
        back(list.getActivity(), screen);
    }
}
