/*
 * Walks the project booking flow across its screens with the test Backend. The create screen holds
 * two BookingFragment pages, 0 for moving in and 1 for moving out. Each page takes an address from
 * the Places screen, a date, and services with a plan and a bill-to-company switch, whose
 * discount, total and allowance views are checked. Control then passes by activity results: the
 * card form, the consultant chooser with two pages, and the company details form. Each screen is
 * opened with next and answered with returnTo in reverse order. Stripe.allowTokensForTests is a
 * static flag that one test turns on, so the @After method turns it off again for the tests that
 * expect the card refusal.
 */
package com.elravo.user.activity;

import static com.elravo.user.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.BookingFragment;
import app.media.ApiClient;
import app.util.AppHelper;

import com.elravo.user.MyApplication;
import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.google.gson.JsonArray;
import com.stripe.android.Stripe;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Creating a project (the booking tabs, the card, a consultant for each move), and a consultant's
 * profile opened on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateProjectTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Before
    public void signIn() throws Exception {
        TestHost.signedIn("jane@example.com");
    }

    @After
    public void refuseCardTokensAgain() throws Exception {
        Stripe.allowTokensForTests = false;
    }

    @Test
    public void aProjectBookedFromTheDashboardShowsThere() throws Exception {
        // The invitation code is stored through the API before the dashboard is built; both tests
        // that check allowance amounts make this call first.
        ApiClient.getService().updateMobile(AppHelper.getAuthToken(), TestHost.form("invitation_code", "ACME2024")).execute();
        HomeActivity home = TestHost.home();
        CreateNewProjectActivity create = openFromDashboard(home);

        BookingFragment moveIn = (BookingFragment) create.fragments.get(0);
        pickAddress(create, moveIn, "Friedrichstrasse 10, Berlin");
        pickDate(moveIn, 2030, 5, 1);
        TestHost.tap(moveIn.serviceTagField);
        // The tag picker is a list dialog, and its first item gives the tag Moving. Idling the
        // main looper lets the choice reach the field before it is read.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Moving", moveIn.serviceTagField.getText().toString());
        View movers = service(moveIn, "Moving help");
        // The service is selected, then its standard plan, then billing to the company; the three
        // views below reflect all three taps.
        TestHost.tap(movers.findViewById(R.id.ivServiceCheckbox));
        TestHost.tap(movers.findViewById(R.id.tvStandard));
        TestHost.tap(movers.findViewById(R.id.tvBillToCompany));
        assertEquals("-EUR 4.50", moveIn.discountView.getText().toString());
        // With the service billed to the company, the amount left to pay reads zero.
        assertEquals("EUR 0.00", moveIn.totalPriceView.getText().toString());
        assertEquals("-EUR 48.20", moveIn.allowanceView.getText().toString());
        // Proceeding on the move-in page turns the pager to the move-out page, as the next
        // assertion checks.
        TestHost.tap(moveIn.proceedButton);

        BookingFragment moveOut = (BookingFragment) create.fragments.get(1);
        assertEquals(1, create.viewPager.getCurrentItem());
        pickAddress(create, moveOut, "Torstrasse 5, Berlin");
        // pickDate takes months from 1 to 12, so 4, 20 is April 20.
        pickDate(moveOut, 2030, 4, 20);
        TestHost.tap(service(moveOut, "Final cleaning").findViewById(R.id.ivServiceCheckbox));
        TestHost.tap(moveOut.proceedButton);
        // Proceeding from the move-out page asks to confirm the allowance; ok accepts it, and the
        // card form is started for a result.
        assertEquals(TestHost.text(R.string.text_allowance_confirmation_message), TestHost.dialogMessage());
        TestHost.ok();

        AddCardActivity card = (AddCardActivity) next(create);
        card.cardNumberInput.setText("4242 4242 4242 4242");
        // Tapping the expiry field opens a picker, which ok accepts as shown.
        TestHost.tap(card.expiryMonthInput);
        TestHost.ok();
        card.cvcInput.setText("123");
        TestHost.tap(card.findViewById(R.id.btnSave));
        TestHost.waitUntil(() -> TestHost.dialogMessage() != null);
        // The first save, with the flag off, is refused with this message and no card is stored.
        assertEquals("Card payments are not available in this build: no card token was made.", TestHost.dialogMessage());
        // With the flag on, the second save makes a token and the card is saved.
        Stripe.allowTokensForTests = true;
        TestHost.tap(card.findViewById(R.id.btnSave));
        TestHost.waitUntil(() -> "Your card has been saved".equals(TestHost.dialogMessage()));
        TestHost.ok();
        returnTo(create, card);

        ChooseConsultantActivity choose = (ChooseConsultantActivity) next(create);
        // One consultant is chosen per page, page 0 first and then page 1; proceeding from the
        // last page starts the company details form.
        pickConsultant(choose, 0, "Anna Berger");
        pickConsultant(choose, 1, "Jonas Huber");
        CompanyDetailForServiceActivity details = (CompanyDetailForServiceActivity) next(choose);
        details.companyNameInput.setText("Acme GmbH");
        details.companyEmailInput.setText("hr@acme.example");
        details.streetInput.setText("Hauptstrasse 1");
        details.cityInput.setText("Berlin");
        details.postalCodeInput.setText("10115");
        details.countryInput.setText("Germany");
        TestHost.tap(details.findViewById(R.id.btnSubmit));
        // The form's result is handed back to the chooser first, and the success dialog is read
        // after that.
        returnTo(choose, details);
        assertEquals(TestHost.text(R.string.text_success_message_company_details), TestHost.dialogMessage());
        TestHost.ok();
        // Creating the project answers asynchronously, so the test waits for its success dialog
        // before confirming it.
        TestHost.waitUntil(() -> "Your project has been created".equals(TestHost.dialogMessage()));
        TestHost.ok();
        // Results unwind in reverse of how the screens opened: the chooser answers the create
        // screen, then the create screen answers the dashboard.
        returnTo(create, choose);
        returnTo(home, create);
        // The dashboard counts are reloaded after the return, hence the wait before either count
        // is checked.
        TestHost.waitUntil(() -> "1 Active projects".equals(text(home, R.id.tvActiveProjects)));
        assertEquals("2 Open", text(home, R.id.tvOpenCount));
    }

    @Test
    public void myProjectsOpensTheSameScreenWhichRefusesAnEmptyBooking() throws Exception {
        // The same create screen is reached from the add button on the home screen opened with the
        // My Projects view.
        HomeActivity home = TestHost.home(R.id.tvMyProjects);
        TestHost.tap(home.findViewById(R.id.fab));
        CreateNewProjectActivity create = (CreateNewProjectActivity) next(home);

        // A service picked at one address is dropped when an address with no services is picked.
        BookingFragment moveIn = (BookingFragment) create.fragments.get(0);
        pickAddress(create, moveIn, "Friedrichstrasse 10, Berlin");
        TestHost.tap(service(moveIn, "Moving help").findViewById(R.id.ivServiceCheckbox));
        TestHost.tap(moveIn.searchField);
        TestHost.pickPlace(create, "Place Bellecour, Lyon");
        // settle lets the new address take effect, so the earlier service pick is cleared before
        // proceeding.
        TestHost.settle();
        TestHost.tap(moveIn.proceedButton);
        // Both pages proceed with nothing selected, and the second page refuses with the
        // one-type-of-booking error.
        TestHost.tap(((BookingFragment) create.fragments.get(1)).proceedButton);
        assertEquals(TestHost.text(R.string.error_create_booking_for_selection_of_one_type_of_booking), TestHost.dialogMessage());
    }

    @Test
    public void anAllowanceDroppedOnMoveInIsLeftWholeForMoveOut() throws Exception {
        ApiClient.getService().updateMobile(AppHelper.getAuthToken(), TestHost.form("invitation_code", "ACME2024")).execute();
        CreateNewProjectActivity create = openFromDashboard(TestHost.home());
        BookingFragment moveIn = (BookingFragment) create.fragments.get(0);
        pickAddress(create, moveIn, "Friedrichstrasse 10, Berlin");
        // Final cleaning on the standard plan is billed to the company on move in, and the
        // allowance is checked. The same service is then unticked, so move in keeps nothing.
        billToCompany(moveIn, "Final cleaning", R.id.tvStandard);
        assertEquals("-EUR 235.62", moveIn.allowanceView.getText().toString());
        TestHost.tap(service(moveIn, "Final cleaning").findViewById(R.id.ivServiceCheckbox));

        BookingFragment moveOut = (BookingFragment) create.fragments.get(1);
        // The pager is moved by hand instead of through proceed, since move in now has no service
        // selected.
        create.viewPager.setCurrentItem(1);
        pickAddress(create, moveOut, "Torstrasse 5, Berlin");
        billToCompany(moveOut, "Final cleaning", R.id.tvStandard);
        billToCompany(moveOut, "Address registration", R.id.tvPremium);
        // The rule in the test's name holds here: the move-out allowance must not be reduced by
        // the amount move in showed before its selection was dropped.
        assertEquals("-EUR 363.07", moveOut.allowanceView.getText().toString());
    }

    @Test
    public void theServiceTagPickerWaitsForTagsWhenTheServerHasNone() throws Exception {
        // An empty tag list is seeded on the server and the cached tags are cleared, so tapping
        // the field has to fetch tags and gets none.
        backend.server.store.seed.add("serviceTags", new JsonArray());
        MyApplication.setServiceTags(null);
        CreateNewProjectActivity create = openFromDashboard(TestHost.home());
        BookingFragment moveIn = (BookingFragment) create.fragments.get(0);
        TestHost.settle();
        // The number of dialogs shown before the tap is the baseline for the count below.
        int shown = ShadowDialog.getShownDialogs().size();
        TestHost.tap(moveIn.serviceTagField);
        // A second of main-looper time passes, so a picker shown late or a repeated request would
        // be counted too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestHost.settle();
        // One request, with its progress dialog, and no picker.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void aConsultantsProfileOpensFromTheChoice() throws Exception {
        // A card token is added straight through the API, so the flow passes the card step and
        // next(create) below opens the consultant chooser.
        ApiClient.getService().addCard(AppHelper.getAuthToken(), "tok_Visa_12_2030_4242").execute();
        CreateNewProjectActivity create = openFromDashboard(TestHost.home());
        BookingFragment moveIn = (BookingFragment) create.fragments.get(0);
        pickAddress(create, moveIn, "Friedrichstrasse 10, Berlin");
        pickDate(moveIn, 2030, 5, 1);
        TestHost.tap(service(moveIn, "Final cleaning").findViewById(R.id.ivServiceCheckbox));
        TestHost.tap(moveIn.proceedButton);
        TestHost.tap(((BookingFragment) create.fragments.get(1)).proceedButton);

        Activity choose = next(create);
        RecyclerView list = choose.findViewById(R.id.rvConsultantList);
        TestHost.waitUntil(() -> list.getChildCount() > 0);
        TestHost.tap(TestHost.row(list, R.id.tvName, "Anna Berger").findViewById(R.id.tvViewProfile));
        // The profile is started without a result, so it is taken with getNextStartedActivity
        // rather than next.
        Activity profile = TestHost.launch(shadowOf(choose).getNextStartedActivity());
        assertEquals("Anna Berger", text(profile, R.id.tvName));
        assertEquals("Relocation consultant in Berlin for eight years.", text(profile, R.id.tvDescription));
        // The consultant's email field is not shown on the profile.
        assertFalse(profile.findViewById(R.id.tvEmail).isShown());
    }

    /** The dashboard's "create new project" tile, once the dashboard shows. */
    static CreateNewProjectActivity openFromDashboard(HomeActivity home) throws InterruptedException {
        // The main looper is advanced 200 ms, then the test waits for the dashboard layout to show
        // before tapping the tile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestHost.waitUntil(() -> home.findViewById(R.id.svMainLayout).isShown());
        TestHost.tap(home.findViewById(R.id.rlCreateNewProject));
        return (CreateNewProjectActivity) next(home);
    }

    /** The screen the activity started for a result, opened. */
    static Activity next(Activity from) throws InterruptedException {
        // Only starts made for a result are taken: the test waits until one is queued, then
        // launches that intent.
        TestHost.waitUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        return TestHost.launch(shadowOf(from).getNextStartedActivityForResult().intent);
    }

    /** Hands the finished screen's result back to the one that started it. */
    private static void returnTo(Activity to, Activity finished) {
        // The screen must really be finishing. Its own intent, result code and result data are
        // handed to the starter, and the main looper is idled so the starter's result handling has
        // run before the caller goes on.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the address through the Places screen and waits for the services offered there. */
    static void pickAddress(CreateNewProjectActivity create, BookingFragment booking, String address) throws InterruptedException {
        TestHost.tap(booking.searchField);
        TestHost.pickPlace(create, address);
        // The services load once the address is applied, so a non-empty service list marks the
        // pick as done.
        TestHost.waitUntil(() -> booking.serviceList.getChildCount() > 0);
    }

    private static void pickDate(BookingFragment booking, int year, int month, int day) {
        TestHost.tap(booking.dateField);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is 1-based here and converted to the picker's 0-based month, so (2030, 5, 1) sets
        // May 1.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void pickConsultant(ChooseConsultantActivity choose, int page, String name) throws InterruptedException {
        choose.viewPager.setCurrentItem(page);
        // Pages are looked up by index among the chooser's fragments, so this relies on the
        // fragment manager holding them in page order.
        View screen = choose.getSupportFragmentManager().getFragments().get(page).getView();
        RecyclerView list = screen.findViewById(R.id.rvConsultantList);
        TestHost.waitUntil(() -> list.getChildCount() > 0);
        // The row is found by the consultant name in its tvName field, and its select button is
        // tapped before proceeding.
        TestHost.tap(TestHost.row(list, R.id.tvName, name).findViewById(R.id.tvSelect));
        TestHost.tap(screen.findViewById(R.id.tvProceed));
    }

    /** Selects the service on that plan and bills it to the company. */
    static void billToCompany(BookingFragment booking, String name, int plan) {
        View row = service(booking, name);
        TestHost.tap(row.findViewById(R.id.ivServiceCheckbox));
        // plan is the view id of a plan option in the row, such as tvStandard or tvPremium.
        TestHost.tap(row.findViewById(plan));
        TestHost.tap(row.findViewById(R.id.tvBillToCompany));
    }

    static View service(BookingFragment booking, String name) {
        // Returns the row of serviceList whose tvServiceName equals name.
        return TestHost.row(booking.serviceList, R.id.tvServiceName, name);
    }
}
