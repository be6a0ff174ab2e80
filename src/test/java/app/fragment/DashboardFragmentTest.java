/*
 * Robolectric tests of the dashboard on the home screen, for a signed-in user with no data. The
 * first checks the zero counts, that the schedule-call tile starts the coordinator screen for a
 * result, and that the active-projects tile swaps the projects fragment into frameContainer. The
 * second checks that a tile whose reply comes after the screen is destroyed starts nothing.
 * dashboard() is the shared setup: it signs in, opens home and waits for the main scroll layout to
 * show.
 */
package app.fragment;

import static com.elravo.user.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.activity.ContactCoordinatorActivity;
import com.elravo.user.activity.HomeActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    /** Starts the app for a signed-in user and returns home once the dashboard shows. */
    static HomeActivity dashboard() throws Exception {
        TestHost.signedIn("jane@example.com");
        HomeActivity home = TestHost.home();
        // Lets 200 ms of posted main-thread work run before polling for the layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestHost.waitUntil(() -> home.findViewById(R.id.svMainLayout).isShown());
        return home;
    }

    @Test
    public void theDashboardShowsTheCountsAndItsTilesOpenTheirScreens() throws Exception {
        HomeActivity home = dashboard();
        // Both counts are 0 because this user has no projects or ratings.
        assertEquals("0 Active projects", text(home, R.id.tvActiveProjects));
        assertEquals("0 Pending ratings", text(home, R.id.tvPendingRatings));

        TestHost.tap(home.findViewById(R.id.rlScheduleCall));
        // The screen starts only after an asynchronous step, hence the wait rather than an
        // immediate check.
        TestHost.waitUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        assertEquals(ContactCoordinatorActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

        TestHost.tap(home.findViewById(R.id.rlActiveProjects));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(TestHost.text(R.string.text_nav_my_projects), text(home, R.id.tvTitle));
        // The fragment class in frameContainer shows that the tile swapped fragments instead of
        // starting an activity.
        assertEquals(ProjectsFragment.class, home.getSupportFragmentManager().findFragmentById(R.id.frameContainer).getClass());
    }

    @Test
    public void aTileAnsweredAfterTheScreenIsGoneOpensNothing() throws Exception {
        HomeActivity home = dashboard();
        app.ui.FormatUtils.lastClickTime = 0;
        home.findViewById(R.id.rlScheduleCall).performClick();
        // The screen goes before the server replies.
        TestHost.launched.pause().stop().destroy();
        // settle lets the pending reply arrive after the destroy; nothing may be started then.
        TestHost.settle();
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }
}
