/*
 * Checks the plan comparison screen from its two entry points. While a project is being created,
 * viewing a service's details must show the Basic and Standard prices including VAT and hide both
 * Premium and the upgrade button. From an already booked service whose package type is 1, the
 * upgrade must offer only Premium. CreateProjectTest's helpers are reused to open the create
 * screen, pick an address, find a service row and launch the next started activity.
 */
package com.elravo.user.activity;

import static com.elravo.user.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DocumentPagerAdapter;
import app.fragment.BookingFragment;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.model.Move;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicePlanDetailsActivityTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Before
    public void signIn() throws Exception {
        TestHost.signedIn("jane@example.com");
    }

    @Test
    public void aServicesPlansCompareWithVatWhileBooking() throws Exception {
        CreateNewProjectActivity create = CreateProjectTest.openFromDashboard(TestHost.home());
        BookingFragment moveIn = (BookingFragment) create.fragments.get(0);
        // The move-in fragment is the first of the create screen's fragments, and an address is
        // picked in it before its service rows are used.
        CreateProjectTest.pickAddress(create, moveIn, "Friedrichstrasse 10, Berlin");

        TestHost.tap(CreateProjectTest.service(moveIn, "Final cleaning").findViewById(R.id.tvViewDetails));
        Activity plans = TestHost.launch(shadowOf(create).getNextStartedActivity());
        assertEquals("Final cleaning", text(plans, R.id.tvTitle));
        // Both prices include 19 percent: 150.00 × 1.19 = 178.50 and 220.00 × 1.19 = 261.80.
        assertEquals("EUR 178.50", text(plans, R.id.tvBasicPrice));
        assertEquals("EUR 261.80", text(plans, R.id.tvStandardPrice));
        assertEquals("incl. MwSt.", text(plans, R.id.tvBasicTaxLabel));
        // isShown is false if this view or any ancestor is not visible, so this confirms the
        // Premium block and the upgrade button are hidden while booking.
        assertFalse(plans.findViewById(R.id.llPremium).isShown());
        assertFalse(plans.findViewById(R.id.tvUpgradeToStandard).isShown());
    }

    @Test
    public void upgradingAStandardServiceOffersOnlyPremium() throws Exception {
        Move move = TestHost.move("Berlin, Germany", LocalDate.now().plusDays(10), false);
        // The first service's package type is set to 1 before booking; the test name calls this
        // the Standard service.
        move.getServices().get(0).setPackageType(1);
        ProjectDetailActivity project = (ProjectDetailActivity) TestHost.launch(ProjectDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), "ACTIVE", TestHost.book(move, null), null, 1));
        RecyclerView services = ((DocumentPagerAdapter) project.viewPager.getAdapter()).getItem(0).getView().findViewById(R.id.rvServiceList);
        TestHost.waitUntil(() -> services.getChildCount() > 0);
        TestHost.tap(services.getChildAt(0));
        // CreateProjectTest.next launches the activity that the given screen started: first the
        // service screen from the project, then the plan screen from the service.
        Activity service = CreateProjectTest.next(project);
        TestHost.tap(service.findViewById(R.id.tvUpgradeService));

        Activity plans = CreateProjectTest.next(service);
        assertFalse(plans.findViewById(R.id.llBasic).isShown());
        assertFalse(plans.findViewById(R.id.llStandard).isShown());
        // The hourly Premium price includes 19 percent: 60.00 × 1.19 = 71.40.
        assertEquals("EUR 71.40/hr", text(plans, R.id.tvPremiumPrice));
        assertTrue(plans.findViewById(R.id.tvUpgradeToPremium).isShown());
    }
}
