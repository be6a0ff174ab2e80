/*
 * Drives the My Projects screen against a BackendServer that the Backend rule starts fresh for
 * each test. Bookings are made through the app's own ApiService calls, then home is started
 * through the splash and the screens are tapped as a user would. A user is signed up before each
 * test, so every request carries that user's token. The tests check how projects split between the
 * active and past tabs, that a project with two moves opens one tab per move, and that the detail
 * screen loads after a retry once the server can be reached again.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.adapter.DocumentPagerAdapter;

import app.media.ApiClient;
import app.util.AppHelper;

import com.elravo.user.R;
import com.google.android.material.tabs.TabLayout;
import com.elravo.user.TestHost;
import com.elravo.user.activity.HomeActivity;
import com.elravo.user.activity.ProjectDetailActivity;
import com.elravo.user.recyclerview.BaseRecyclerView;

import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProjectsFragmentTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Before
    public void signIn() throws Exception {
        TestHost.signedIn("jane@example.com");
    }

    @Test
    public void myProjectsListsActiveAndPastProjects() throws Exception {
        TestHost.book(TestHost.move("Berlin, Germany", LocalDate.now().plusDays(10), false), null);
        String cancelled = TestHost.book(TestHost.move("Hamburg, Germany", LocalDate.now().plusDays(20), false), null);
        // Cancelling the Hamburg order's only service is what the assertions below expect to move
        // that project to the past tab, while Berlin stays active.
        ApiClient.getService().cancelService(AppHelper.getAuthToken(), TestHost.form("orderId", cancelled, "serviceId", "service-movers")).execute();

        HomeActivity home = TestHost.home();
        TestHost.tap(home.findViewById(R.id.tvMyProjects));
        // Lets the fragment transaction and the pager's pages come up before the fragment is
        // looked up in the frame container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ProjectsFragment projects = (ProjectsFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // Page 0 is taken as the active list and page 1 as the past list, which is what the waits
        // and assertions below rely on.
        View active = projects.pagerAdapter.getItem(0).getView(), past = projects.pagerAdapter.getItem(1).getView();
        // Both lists load asynchronously, so each project is awaited on its own tab before
        // checking that neither shows on the other.
        TestHost.waitUntil(() -> TestHost.shows(active, "Berlin, Germany") && TestHost.shows(past, "Hamburg, Germany"));
        assertFalse(TestHost.shows(active, "Hamburg, Germany") || TestHost.shows(past, "Berlin, Germany"));

        // Tapping the second tab must move the pager, which shows the tab strip is wired to it.
        TestHost.tap(((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).view);
        assertEquals(1, projects.viewPager.getCurrentItem());
    }

    @Test
    public void aProjectOpensOnItsMoveInAndMoveOutServices() throws Exception {
        // Different dates let each tab's page be told apart; LocalDate.toString gives the ISO form
        // the pages are expected to show.
        LocalDate in = LocalDate.now().plusDays(10), out = LocalDate.now().plusDays(12);
        TestHost.book(TestHost.move("Berlin, Germany", in, false), TestHost.move("Hamburg, Germany", out, false));
        HomeActivity home = TestHost.home();
        TestHost.tap(home.findViewById(R.id.tvMyProjects));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ProjectsFragment projects = (ProjectsFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        View active = projects.pagerAdapter.getItem(0).getView();
        TestHost.waitUntil(() -> TestHost.shows(active, "Hamburg, Germany"));

        // The first row is this test's only project; the tap starts ProjectDetailActivity for a
        // result, which Robolectric only records, so it is launched by hand.
        TestHost.tap(((BaseRecyclerView) active).recyclerView.getChildAt(0));
        ProjectDetailActivity detail = (ProjectDetailActivity) TestHost.launch(shadowOf(home).getNextStartedActivityForResult().intent);
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        assertEquals("MOVE IN", tabs.getTabAt(0).getText());
        assertEquals("MOVE OUT", tabs.getTabAt(1).getText());
        DocumentPagerAdapter pages = (DocumentPagerAdapter) detail.viewPager.getAdapter();
        View moveIn = pages.getItem(0).getView(), moveOut = pages.getItem(1).getView();
        TestHost.waitUntil(() -> TestHost.shows(moveIn, in.toString()) && TestHost.shows(moveOut, out.toString()));
        for (View page : new View[]{moveIn, moveOut}) {
            // Both moves were built by TestHost.move, so each page should list the movers service
            // with its name, plan and price text.
            assertTrue(TestHost.shows(page, "Moving help") && TestHost.shows(page, "Basic") && TestHost.shows(page, "On request"));
        }
    }

    @Test
    public void aProjectThatCouldNotBeLoadedIsLoadedOnRetry() throws Exception {
        String order = TestHost.book(TestHost.move("Berlin, Germany", LocalDate.now().plusDays(10), false), null);
        // The server can't be reached while the project opens.
        int closed;
        // Binding port 0 takes a free port; once the socket closes nothing listens there, so the
        // app's requests fail to connect.
        try (ServerSocket probe = new ServerSocket(0)) {
            closed = probe.getLocalPort();
        }
        // host returns the previous backend URL so it can be put back for the retry.
        String backendUrl = TestHost.host("http://127.0.0.1:" + closed + "/api/");
        ProjectDetailActivity detail = (ProjectDetailActivity) TestHost.launch(ProjectDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "ACTIVE", order, null, 1));
        View moveIn = ((DocumentPagerAdapter) detail.viewPager.getAdapter()).getItem(0).getView();
        TestHost.waitUntil(() -> moveIn.findViewById(R.id.tvRetry).isShown());
        // While the project has not loaded, the consultant profile link must start no screen.
        TestHost.tap(moveIn.findViewById(R.id.tvConsultantProfile));
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Setting the URL back also drops the clients built for the closed port, so the retry goes
        // to the running server.
        TestHost.host(backendUrl);
        TestHost.tap(moveIn.findViewById(R.id.tvRetry));
        TestHost.waitUntil(() -> TestHost.shows(moveIn, "Moving help"));
    }
}
