/*
 * Tests the projects and consultants lists against the test backend, signed in before each test.
 * One test books a move-in and a move-out with different consultants and checks that the
 * consultant profile shows each consultant on its own tab. The other creates 101 bookings and, for
 * both the projects and the consultants entries, checks that the first load stops at 100 and that
 * the row at position 100 loads the rest.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import app.adapter.DocumentPagerAdapter;
import app.media.ApiClient;
import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.activity.HomeActivity;
import com.elravo.user.activity.ProjectConsultantProfileActivity;
import com.elravo.user.model.CreateBooking;
import com.elravo.user.model.Move;
import com.elravo.user.recyclerview.BaseRecyclerView;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectListFragmentTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Before
    public void signIn() throws Exception {
        TestHost.signedIn("jane@example.com");
    }

    @Test
    public void myConsultantsOpensAProjectsConsultantsOnTheirTabs() throws Exception {
        // The move-out gets an explicit consultant, so its tab must show a different consultant
        // from the move-in.
        Move out = TestHost.move("Munich, Germany", LocalDate.now().plusDays(12), false);
        out.setConsultant("consultant-jonas");
        // Both moves go into one booking, which becomes one row listing both places.
        TestHost.book(TestHost.move("Berlin, Germany", LocalDate.now().plusDays(10), false), out);
        HomeActivity home = TestHost.home(R.id.tvMyConsultants);
        BaseRecyclerView list = home.findViewById(R.id.baseRecyclerView);
        TestHost.waitUntil(() -> TestHost.shows(list, "Berlin, Germany") && TestHost.shows(list, "Munich, Germany"));

        TestHost.tap(list.recyclerView.getChildAt(0));
        // The profile is started for a result; it is launched by hand from the recorded intent.
        ProjectConsultantProfileActivity profile = (ProjectConsultantProfileActivity) TestHost.launch(shadowOf(home).getNextStartedActivityForResult().intent);
        TabLayout tabs = profile.findViewById(R.id.tabLayout);
        assertEquals("MOVE IN", tabs.getTabAt(0).getText());
        assertEquals("MOVE OUT", tabs.getTabAt(1).getText());
        DocumentPagerAdapter pages = (DocumentPagerAdapter) profile.viewPager.getAdapter();
        // Both pages are built up front by the adapter, so the move-out page can be read before
        // its tab is shown.
        View moveIn = pages.getItem(0).getView(), moveOut = pages.getItem(1).getView();
        assertTrue(TestHost.shows(moveIn, "Anna Berger") && TestHost.shows(moveIn, "anna.berger@consultants.example"));
        // A delta of 0 requires exactly 4.5.
        assertEquals(4.5f, ((RatingBar) moveIn.findViewById(R.id.ratingBar)).getRating(), 0f);

        // Tapping the tab's view switches the pager to the move-out page.
        TestHost.tap(tabs.getTabAt(1).view);
        assertEquals(1, profile.viewPager.getCurrentItem());
        assertTrue(TestHost.shows(moveOut, "Jonas Huber") && TestHost.shows(moveOut, "jonas.huber@consultants.example"));
    }

    @Test
    public void aHundredAndOneProjectsAndTheirConsultantsLoadTheRestOnLoadMore() throws Exception {
        CreateBooking booking = new CreateBooking();
        booking.setMoveIn(TestHost.move("Berlin, Germany", LocalDate.now().plusDays(10), false));
        // 101 identical bookings, one more than the 100 the lists load at first.
        for (int i = 0; i < 101; i++) ApiClient.getService().createBooking(AppHelper.getAuthToken(), booking).execute();
        for (int entry : new int[]{R.id.tvMyProjects, R.id.tvMyConsultants}) {
            HomeActivity home = TestHost.home(entry);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // Consultants are hosted straight in the frame container, while projects sit in
            // ProjectsFragment and are read from its pager's first page.
            ProjectListFragment list = entry == R.id.tvMyConsultants ? (ProjectListFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer)
                    : (ProjectListFragment) ((ProjectsFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer)).pagerAdapter.getItem(0);
            // The first load stops at 100 even though 101 exist.
            TestHost.waitUntil(() -> list.loadedCount == 100);
            // Position 100 comes after the last loaded project, and it is the row that holds the
            // show-more control.
            TestHost.tap(TestHost.row(list.adapter.recyclerView.recyclerView, 100).findViewById(R.id.tvShowMore));
            TestHost.waitUntil(() -> list.loadedCount > 100);
            // After loading more, all 101 projects are listed.
            assertEquals(101, list.adapter.getItemCount());
        }
    }
}
