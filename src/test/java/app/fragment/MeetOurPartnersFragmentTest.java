/*
 * Exercises the partners screen end to end against the test backend. The helper partners signs in,
 * opens that screen, picks a place and waits for the list to settle, leaving home and list in
 * fields. contact then opens a partner's detail screen, books it and confirms the dialog, storing
 * the detail start in detailStart so a later test can send a result back to home. The tests cover
 * narrowing by category, an empty location, the two booking paths (website or in app) and a
 * purchase with a new card whose results are passed back up through services, detail and home.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.media.ApiClient;

import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.activity.AddCardActivity;
import com.elravo.user.activity.HomeActivity;
import com.elravo.user.activity.PartnerDetailActivity;
import com.elravo.user.activity.PartnerServiceActivity;
import com.elravo.user.model.financial.FinancialData;
import com.elravo.user.model.vendor.Vendor;
import com.stripe.android.Stripe;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Meet our partners: browse by location and category, open a partner and contact it, buy a
 * partner's service.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetOurPartnersFragmentTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    /**
     * Set by partners; every test must call it before touching the list.
     */
    HomeActivity home;
    RecyclerView list;
    /**
     * Written by contact; only the purchase test reads it, to send the detail screen's result back
     * to home.
     */
    ShadowActivity.IntentForResult detailStart;

    /**
     * Undoes the flag the purchase test sets, so other tests run with card tokens refused again.
     */
    @After
    public void refuseCardTokensAgain() throws Exception {
        Stripe.allowTokensForTests = false;
    }

    @Test
    public void partnersOfThePickedLocationNarrowToTheChosenCategory() throws Exception {
        partners("Berlin, Germany");
        // Two partners are listed for Berlin before any category is chosen.
        assertEquals(2, list.getChildCount());
        assertNotNull(TestHost.row(list, R.id.tvPartnerName, "SafeHome Insurance"));

        TestHost.tap(home.findViewById(R.id.fab));
        // The floating button opens the category dialog; its list is read from the latest
        // AlertDialog.
        ListView categories = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Internet", categories.getAdapter().getItem(2));
        // Clicks position 2, the entry just checked to be "Internet", passing 2 as both position
        // and id.
        categories.performItemClick(categories.getAdapter().getView(2, null, categories), 2, 2);
        // Filtering reloads asynchronously, so the test waits until only one row remains, which
        // must be FastNet.
        TestHost.waitUntil(() -> list.getChildCount() == 1);
        assertNotNull(TestHost.row(list, R.id.tvPartnerName, "FastNet"));
    }

    @Test
    public void aLocationWithoutPartnersSaysSo() throws Exception {
        partners("Paris, France");
        TextView info = home.findViewById(R.id.tvInfoText);
        // An empty result shows a message naming the location instead of rows.
        TestHost.waitUntil(() -> "No partners found for Paris, France.".contentEquals(info.getText()));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aPartnerIsContactedOnItsWebsiteOrBookedInTheApp() throws Exception {
        partners("Berlin, Germany");
        // FastNet's confirmation is the web-view one, and confirming it opens the partner's
        // website with ACTION_VIEW.
        Activity detail = contact("FastNet", R.string.text_partner_confirmation_for_webview);
        Intent website = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://fastnet.example/", website.getDataString());

        // the list's own "Book" button
        TestHost.tap(TestHost.row(list, R.id.tvPartnerName, "SafeHome Insurance").findViewById(R.id.tvBookService));
        // Booking from the list row asks for the same confirmation as booking from the detail
        // screen.
        TestHost.waitUntil(() -> TestHost.text(R.string.text_partner_confirmation_for_pay_at_noah).equals(TestHost.dialogMessage()));
        TestHost.ok();
        // Confirming opens the partner's services for a result, with the partner passed as the
        // extra_partner_details parcelable.
        Intent services = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PartnerServiceActivity.class.getName(), services.getComponent().getClassName());
        assertEquals("vendor-safehome", ((Vendor) services.getParcelableExtra("extra_partner_details")).getId());
    }

    @Test
    public void aServiceBoughtWithANewCardTakesHomeBackToTheDashboard() throws Exception {
        // Lets the card form obtain a token in this test; the @After method resets it.
        Stripe.allowTokensForTests = true;
        partners("Berlin, Germany");
        Activity detail = contact("SafeHome Insurance", R.string.text_partner_confirmation_for_pay_at_noah);

        // The services screen was started for a result from the detail screen; the start is kept
        // so the result can be delivered back to it.
        ShadowActivity.IntentForResult servicesStart = shadowOf(detail).getNextStartedActivityForResult();
        Activity services = TestHost.launch(servicesStart.intent);
        RecyclerView offers = services.findViewById(R.id.rvVendorServiceList);
        TestHost.waitUntil(() -> offers.getChildCount() == 2);
        View liability = TestHost.row(offers, R.id.tvServiceName, "Liability insurance");
        // Prices are shown as currency code and amount, here EUR 59.
        assertEquals("EUR 59", ((TextView) liability.findViewById(R.id.tvServicePrice)).getText().toString());
        TestHost.tap(liability.findViewById(R.id.tvBuyNow));

        // no card yet: the card screen
        TestHost.waitUntil(() -> shadowOf(services).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cardStart = shadowOf(services).getNextStartedActivityForResult();
        AddCardActivity card = (AddCardActivity) TestHost.launch(cardStart.intent);
        // The card screen's inputs are fields, filled directly before saving.
        card.cardNumberInput.setText("4242 4242 4242 4242");
        card.expiryMonthInput.setText("12");
        card.expiryYearInput.setText("2031");
        card.cvcInput.setText("123");
        card.findViewById(R.id.btnSave).performClick();
        TestHost.waitUntil(() -> "Your card has been saved".equals(TestHost.dialogMessage()));
        TestHost.ok();
        // Robolectric does not route results between activities, so the card screen's code and
        // data are handed to services by hand.
        shadowOf(services).receiveResult(cardStart.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());

        // Once the card is back, the payment confirmation shows straight away, without another tap
        // on Buy now.
        assertEquals("Do you want to pay EUR 59 for this service?", TestHost.dialogMessage());
        TestHost.ok();
        TestHost.waitUntil(() -> "Your payment was successful. SafeHome Insurance will contact you soon.".equals(TestHost.dialogMessage()));
        TestHost.ok();
        // A successful payment finishes services with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(services).getResultCode());

        // Passing that result up makes the detail screen finish as well.
        shadowOf(detail).receiveResult(servicesStart.intent, Activity.RESULT_OK, shadowOf(services).getResultIntent());
        assertTrue(detail.isFinishing());
        // Home, given the detail screen's result, switches to the dashboard; the 200 ms idle lets
        // that transaction and the title change run.
        shadowOf(home).receiveResult(detailStart.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("tag_dashboard"));
        assertEquals("Dashboard", ((TextView) home.findViewById(R.id.tvTitle)).getText().toString());

        // The backend now holds exactly one transaction on page 0 of the user's financial data.
        assertEquals(1, ApiClient.getService().getFinancialData(AppHelper.getAuthToken(), 0).execute().body()
                .convertData(FinancialData.class).getTransaction().size());
    }

    /** Home, signed in, with the partners of the location picked on "Meet our partners". */
    void partners(String location) throws Exception {
        // Each call replaces home and list, so a test uses only the place picked last.
        TestHost.signedIn("jane@example.com");
        home = TestHost.home(R.id.tvMeetOurPartners);
        list = home.findViewById(R.id.rvVendorList);
        TestHost.tap(home.findViewById(R.id.etSearch));
        TestHost.pickPlace(home, location);
        // Waits until rows arrive or the progress bar is hidden, which also ends the wait for a
        // location with no partners.
        TestHost.waitUntil(() -> list.getChildCount() > 0 || home.findViewById(R.id.loadingProgressBar).getVisibility() != View.VISIBLE);
    }

    /** Opens the partner's screen, books it and confirms the message shown; returns that screen. */
    Activity contact(String partner, int message) throws Exception {
        TestHost.tap(TestHost.row(list, R.id.tvPartnerName, partner));
        // Kept in the field so the purchase test can later send the detail screen's result to
        // home.
        detailStart = shadowOf(home).getNextStartedActivityForResult();
        Activity detail = TestHost.launch(detailStart.intent);
        assertTrue(detail instanceof PartnerDetailActivity);
        detail.findViewById(R.id.tvBookService).performClick();
        // message is a string resource id; which confirmation appears depends on how the partner
        // is booked.
        TestHost.waitUntil(() -> TestHost.text(message).equals(TestHost.dialogMessage()));
        TestHost.ok();
        return detail;
    }
}
