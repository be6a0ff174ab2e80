/*
 * Robolectric tests of the members feed and the events list opened from home, served by the
 * Backend rule. Most tests seed posts or events through the API as one user, then sign in as
 * another and open the list through community. They cover paging, place filters, a pull during
 * paging, deletion after a confirmation, like and going toggles, the photo viewer and link
 * previews. Pages hold 20 items, and offset counts the items loaded so far, which the paging
 * checks read. feedOf and event build the data, while the statically imported helpers reach rows
 * and drive taps and waits.
 */
package app.fragment;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.elravo.user.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.ApiClient;

import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.activity.ViewPhotoActivity;
import com.elravo.user.linkpreview.RichLinkView;
import com.elravo.user.model.community.mostactive.EventListResponse;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The members feed and the events, opened from the home screen's drawer, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EventOrFeedFragmentTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theFeedPagesFiltersByPlaceAndShowsTheMostActiveMember() throws Exception {
        // 21 posts make one full page of 20 plus a second page of one.
        EventOrFeedFragment feed = feedOf(21);
        RecyclerView list = feed.recyclerView.recyclerView;
        assertEquals(20, feed.postAdapter.getItemCount());
        // Newest first, so row 0 holds the last post created.
        assertEquals("Post 21", text(row(list, 0), R.id.tvAbout));
        // The only poster tops the most-active list.
        assertEquals("Jane Doe", text(row(feed.mostActiveList, 0), R.id.tvName));
        // Bringing row 19, the last of page one, into view triggers paging; offset becomes 21 when
        // the remaining post is appended at row 20.
        row(list, 19);
        waitUntil(() -> feed.offset == 21);
        assertEquals("Post 1", text(row(list, 20), R.id.tvAbout));

        feed.getActivity().findViewById(R.id.ivFilter).performClick();
        // Filtering by a place where nobody posted shows the no-post message in the list's place.
        pickPlace(feed.getActivity(), "Vienna, Austria");
        waitUntil(() -> feed.recyclerView.messageLayout.isShown());
        assertEquals("Vienna, Austria", feed.locationText.getText().toString());
        assertEquals(text(R.string.text_no_post_found), feed.recyclerView.messageView.getText().toString());
        feed.getView().findViewById(R.id.ivClear).performClick();
        // Clearing the filter reloads the first page of 20.
        waitUntil(() -> feed.postAdapter.getItemCount() == 20);
    }

    @Test
    public void aPullWhileTheNextPageLoadsStartsThePagesAgain() throws Exception {
        // 41 posts make two full pages plus one.
        EventOrFeedFragment feed = feedOf(41);
        // The end of the list asks for page 2; the feed is pulled before that page shows.
        feed.recyclerView.pagingListener.onLoadMore();
        answered();
        // SwipeRefreshLayout keeps its listener in the private field mListener; reflection calls
        // it as a pull gesture would.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(feed.recyclerView.swipeRefreshLayout)).onRefresh();
        answered();
        settle();
        // After the refresh only the first page is shown; the page-2 reply that arrived late must
        // not be appended on top.
        assertEquals(20, feed.postAdapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = feed.recyclerView.recyclerView;
        row(list, 19);
        // Worked example: with 41 posts, page one is Post 41 to 22 and page two is Post 21 to 2,
        // so offset is 40 and row 20 holds Post 21.
        waitUntil(() -> feed.offset == 40);
        assertEquals("Post 21", text(row(list, 20), R.id.tvAbout));
    }

    @Test
    public void myPostIsDeletedAfterTheConfirmation() throws Exception {
        signedIn("me@example.com");
        // The post is this user's own, so its row offers deletion.
        submit("portal/user/create/post", "text", "Selling my sofa");
        EventOrFeedFragment feed = community(false);
        tap(row(feed.recyclerView.recyclerView, 0).findViewById(R.id.ivMore));
        // The negative button of the first dialog leads to the delete confirmation, whose message
        // is checked next.
        tapDialog(BUTTON_NEGATIVE);
        assertEquals(text(R.string.text_delete_post_confirmation_message), dialogMessage());
        tapDialog(BUTTON_POSITIVE);
        waitUntil(() -> feed.postAdapter.getItemCount() == 0);
        assertEquals(text(R.string.text_delete_post_success_message), ShadowToast.getTextOfLatestToast());
        // A freshly opened feed is empty too, so the post was deleted on the server as well.
        assertEquals(text(R.string.text_no_post_found), community(false).recyclerView.messageView.getText().toString());
    }

    @Test
    public void aPostIsLikedThenUnliked() throws Exception {
        signedIn("ann@example.com");
        submit("portal/user/create/post", "text", "Welcome, everyone");
        signedIn("me@example.com");
        RecyclerView list = community(false).recyclerView.recyclerView;
        // The label reads Likes whatever the count.
        assertEquals("0 Likes", text(row(list, 0), R.id.tvLikesCount));
        tap(row(list, 0).findViewById(R.id.llLikeLayout));
        waitUntil(() -> "1 Likes".equals(text(row(list, 0), R.id.tvLikesCount)));

        // A newly opened feed still reads 1, so the like was stored on the server.
        RecyclerView again = community(false).recyclerView.recyclerView;
        assertEquals("1 Likes", text(row(again, 0), R.id.tvLikesCount));
        tap(row(again, 0).findViewById(R.id.llLikeLayout));
        waitUntil(() -> "0 Likes".equals(text(row(again, 0), R.id.tvLikesCount)));
    }

    @Test
    public void theEventsPageFilterByPlaceAndListTheMostAttendedFirst() throws Exception {
        signedIn("ann@example.com");
        // 20 Berlin events plus one in Vienna, 21 in all.
        for (int i = 1; i <= 20; i++) event("Berlin meetup " + i, "Berlin, Germany");
        event("Vienna meetup", "Vienna, Austria");
        // The Vienna event is the newest, so it comes first; its id is needed for the next call.
        String vienna = ApiClient.getService().getEvents(AppHelper.getAuthToken(), "arw", 1).execute().body().convertData(EventListResponse.class).getEvents().get(0).getId();
        // Gives the Vienna event an attendee, as the later check for 1 members attending confirms.
        ApiClient.getService().updateFeedPostStatus("portal/user/express/event", AppHelper.getAuthToken(), vienna, 1).execute();
        signedIn("me@example.com");
        EventOrFeedFragment events = community(true);
        RecyclerView list = events.recyclerView.recyclerView;
        assertEquals(20, events.eventAdapter.getItemCount());
        // Row 0 holds the newer Vienna event, so row 1 holds the newest Berlin one.
        assertEquals("Berlin meetup 20", text(row(list, 1), R.id.tvEventName));
        View top = row(events.mostActiveList, 0);
        assertEquals("Vienna meetup", text(top, R.id.tvEventName));
        assertEquals("1 members attending", text(top, R.id.tvMembersCount));
        row(list, 19);
        // Paging adds the 21st event, the oldest Berlin one, at row 20.
        waitUntil(() -> events.offset == 21);
        assertEquals("Berlin meetup 1", text(row(list, 20), R.id.tvEventName));

        events.getActivity().findViewById(R.id.ivFilter).performClick();
        pickPlace(events.getActivity(), "Vienna, Austria");
        // Only one event is in Vienna, so the filtered list loads one item.
        waitUntil(() -> events.offset == 1);
        assertEquals("Vienna meetup", text(row(list, 0), R.id.tvEventName));
    }

    @Test
    public void myEventIsDeletedFromTheListAndTheMostAttended() throws Exception {
        signedIn("me@example.com");
        event("Garage sale", "Berlin, Germany");
        EventOrFeedFragment events = community(true);
        // The user's own event appears in the most-attended list even before anyone attends.
        assertEquals(1, events.mostActiveList.getAdapter().getItemCount());
        tap(row(events.recyclerView.recyclerView, 0).findViewById(R.id.ivMore));
        tapDialog(BUTTON_NEGATIVE);
        assertEquals(text(R.string.text_delete_event_confirmation_message), dialogMessage());
        tapDialog(BUTTON_POSITIVE);
        waitUntil(() -> events.eventAdapter.getItemCount() == 0);
        assertEquals(text(R.string.text_delete_event_success_message), ShadowToast.getTextOfLatestToast());
        // The most-attended list drops the event too, without reopening the screen.
        assertEquals(0, events.mostActiveList.getAdapter().getItemCount());
        assertEquals(text(R.string.text_no_events_found), community(true).recyclerView.messageView.getText().toString());
    }

    @Test
    public void goingAndNotGoingCountInTheListAndTheMostAttended() throws Exception {
        signedIn("ann@example.com");
        event("Language exchange", "Berlin, Germany");
        signedIn("me@example.com");
        EventOrFeedFragment events = community(true);
        RecyclerView list = events.recyclerView.recyclerView;
        tap(row(list, 0).findViewById(R.id.llGoingLayout));
        waitUntil(() -> "1 members attending".equals(text(row(list, 0), R.id.tvMembersCount)));
        // The most-attended row shows the new count without a reload.
        assertEquals("1 members attending", text(row(events.mostActiveList, 0), R.id.tvMembersCount));

        // A newly opened list proves the server kept the going state; tapping again undoes it.
        RecyclerView again = community(true).recyclerView.recyclerView;
        assertEquals("1 members attending", text(row(again, 0), R.id.tvMembersCount));
        tap(row(again, 0).findViewById(R.id.llGoingLayout));
        waitUntil(() -> "0 members attending".equals(text(row(again, 0), R.id.tvMembersCount)));
    }

    @Test
    public void aPostsPhotosOpenFullScreenAndPage() throws Exception {
        signedIn("me@example.com");
        submit("portal/user/create/post", "file", picture("kitchen.jpg"), "file", picture("garden.jpg"));
        EventOrFeedFragment feed = community(false);
        // Tapping the first page of the row's photo pager opens the viewer on the first photo.
        tap(((androidx.viewpager.widget.ViewPager) row(feed.recyclerView.recyclerView, 0).findViewById(R.id.vpPhoto)).getChildAt(0));
        ViewPhotoActivity photos = (ViewPhotoActivity) launch(shadowOf(feed.getActivity()).getNextStartedActivity());
        assertEquals(2, photos.photoPager.getAdapter().getCount());
        // The first photo hides previous, and the last photo hides next.
        assertEquals(View.GONE, photos.previousButton.getVisibility());
        tap(photos.nextButton);
        assertEquals(1, photos.photoPager.getCurrentItem());
        assertEquals(View.GONE, photos.nextButton.getVisibility());
        assertEquals(View.VISIBLE, photos.previousButton.getVisibility());
    }

    @Test
    public void aLinkInAPostShowsThePagesPreview() throws Exception {
        // A page with only a title and a meta description, no og: tags, so the preview must use
        // its fallbacks.
        byte[] page = "<html><head><title>Flat in Mitte</title><meta name=\"description\" content=\"Two rooms, balcony\"></head></html>".getBytes();
        // Port 0 lets the system pick a free port, which the post text reads back through
        // getAddress.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        try {
            signedIn("me@example.com");
            // The link is part of the post text, and the row's preview fetches it.
            submit("portal/user/create/post", "text", "Look: http://127.0.0.1:" + site.getAddress().getPort() + "/flat");
            RichLinkView preview = row(community(false).recyclerView.recyclerView, 0).findViewById(R.id.richLinkView);
            // The title first shows the raw link, and changes once the fetch thread posts the
            // parsed page.
            waitUntil(() -> "Flat in Mitte".equals(preview.titleView.getText().toString()));
            assertEquals("Two rooms, balcony", preview.descriptionView.getText().toString());
        } finally {
            // stop(0) shuts the server down at once, including when an assertion failed.
            site.stop(0);
        }
    }

    /** The members feed as "me" sees it once Ann has posted "Post 1" to "Post n". */
    static EventOrFeedFragment feedOf(int posts) throws Exception {
        signedIn("ann@example.com");
        // Posts are created in order, so the newest, Post n, leads the feed.
        for (int i = 1; i <= posts; i++) submit("portal/user/create/post", "text", "Post " + i);
        signedIn("me@example.com");
        return community(false);
    }

    static void event(String name, String place) throws Exception {
        // Every event gets the same date, so only the name and place differ between them.
        submit("portal/create/new/event", "ename", name, "elocation", place, "edate", "2030-06-15");
    }
}
