/*
 * Checks the home screen's pending-actions tile against the backend rule. Two moves are booked for
 * yesterday, and only one of them is completed and paid through the API. The screen opened from
 * the tile must then list the completed move only under ratings and the other only under payments.
 * Each list is polled until it has loaded, and only then are the negative checks made.
 */
package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.media.ApiClient;
import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PendingActionActivityTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Before
    public void signIn() throws Exception {
        TestHost.signedIn("jane@example.com");
    }

    @Test
    public void theDashboardTileListsProjectsToRateAndToPay() throws Exception {
        // Both moves are dated yesterday, so each has already taken place when the tile is
        // checked.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        TestHost.book(TestHost.move("Berlin, Germany", yesterday, false), null);
        // Only this order's id is kept, because it is the only one completed below; the Berlin
        // booking stays uncompleted.
        String done = TestHost.book(TestHost.move("Hamburg, Germany", yesterday, false), null);
        ApiClient.getService().addCard(AppHelper.getAuthToken(), "tok_Visa_12_2030_4242").execute();
        // Completing and paying the Hamburg order is what the final assertions expect to place it
        // under ratings; the unpaid Berlin order is expected under payments.
        ApiClient.getService().completeServiceWithPayment(AppHelper.getAuthToken(), TestHost.form("orderId", done, "serviceId", "service-movers",
                "consultantId", "consultant-anna", "projectId", "")).execute();

        HomeActivity home = TestHost.home();
        // Advances the paused main looper by 300 ms so that work the home screen posted has run
        // before the tile is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestHost.tap(home.findViewById(R.id.rlPendingRatings));
        // Robolectric only records the intent that home started for a result, so the test launches
        // that activity itself.
        PendingActionActivity pending = (PendingActionActivity) TestHost.launch(shadowOf(home).getNextStartedActivityForResult().intent);
        TabLayout tabs = pending.findViewById(R.id.tabLayout);
        assertEquals("Pending ratings", tabs.getTabAt(0).getText());
        assertEquals("Pending payments", tabs.getTabAt(1).getText());
        // Both fragment views are fetched once; the wait below polls them until the backend's
        // lists have filled in.
        View toRate = pending.pagerAdapter.getItem(0).getView(), toPay = pending.pagerAdapter.getItem(1).getView();
        TestHost.waitUntil(() -> TestHost.shows(toRate, "Hamburg, Germany") && TestHost.shows(toPay, "Berlin, Germany"));
        // The negative checks run only after the wait, so each project is confirmed to appear on
        // exactly one tab.
        assertFalse(TestHost.shows(toRate, "Berlin, Germany") || TestHost.shows(toPay, "Hamburg, Germany"));
    }
}
