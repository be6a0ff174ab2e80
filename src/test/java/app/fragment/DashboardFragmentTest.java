package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.activity.ContactCoordinatorActivity;
import com.elravo.user.activity.HomeActivity;
import com.elravo.user.activity.PendingActionActivity;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestHost.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void theDashboardShowsTheCountsAndItsTilesOpenTheirScreens() throws Exception {
        TestHost.signedIn("jane@example.com");
        Activity home = TestHost.start();
        assertTrue(home instanceof HomeActivity);
        TestHost.waitUntil(() -> home.findViewById(R.id.svMainLayout) != null && home.findViewById(R.id.svMainLayout).isShown());
        assertEquals("0 Active projects", ((TextView) home.findViewById(R.id.tvActiveProjects)).getText().toString());
        assertEquals("0 Pending ratings", ((TextView) home.findViewById(R.id.tvPendingRatings)).getText().toString());

        TestHost.tap(home.findViewById(R.id.rlPendingRatings));
        assertEquals(PendingActionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        TestHost.tap(home.findViewById(R.id.rlScheduleCall));
        TestHost.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(ContactCoordinatorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        TestHost.tap(home.findViewById(R.id.tvCovidSupport));
        TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.etComment));
        ShadowDialog.getLatestDialog().dismiss();

        TestHost.tap(home.findViewById(R.id.rlActiveProjects));
        TestHost.waitUntil(() -> ((HomeActivity) home).getSupportFragmentManager().findFragmentByTag("tag_my_projects") != null);
        assertEquals(TestHost.text(R.string.text_nav_my_projects), ((TextView) home.findViewById(R.id.tvTitle)).getText().toString());
    }
}
