package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.BookingFragment;
import app.media.ApiClient;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.google.gson.Gson;
import com.stripe.android.Stripe;

import backend.BackendServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Creating a project (the booking tabs, the card, a consultant for each move) and the screens it
 * opens on the way: a service's plans and a consultant's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateProjectTest {

    BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestHost.startBackend();
        TestHost.signedIn("jane@example.com");
    }

    @After
    public void stopBackend() {
        Stripe.allowTokensForTests = false;
        server.stop();
    }

    @Test
    public void aProjectBookedFromTheDashboardShowsThere() throws Exception {
        HashMap<String, String> company = new HashMap<>();
        company.put("invitation_code", "ACME2024");
        ApiClient.getService().updateMobile(b.t.v.b(), company).execute();
        Activity home = TestHost.start();
        TestHost.tap(home.findViewById(R.id.rlCreateNewProject));
        CreateNewProjectActivity create = (CreateNewProjectActivity) next(home);

        BookingFragment moveIn = (BookingFragment) create.fragments.get(0);
        pickAddress(create, moveIn, "Friedrichstrasse 10, Berlin");
        pickDate(moveIn, 2030, 5, 1);
        TestHost.tap(moveIn.serviceTagField);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Moving", moveIn.serviceTagField.getText().toString());
        View movers = row(moveIn.serviceList, "Moving help");
        TestHost.tap(movers.findViewById(R.id.ivServiceCheckbox));
        TestHost.tap(movers.findViewById(R.id.tvStandard));
        TestHost.tap(movers.findViewById(R.id.tvBillToCompany));
        assertEquals("-EUR 4.50", moveIn.discountView.getText().toString());
        assertEquals("EUR 0.00", moveIn.totalPriceView.getText().toString());
        assertEquals("-EUR 48.20", moveIn.allowanceView.getText().toString());
        TestHost.tap(moveIn.proceedButton);

        BookingFragment moveOut = (BookingFragment) create.fragments.get(1);
        assertEquals(1, create.viewPager.getCurrentItem());
        pickAddress(create, moveOut, "Torstrasse 5, Berlin");
        pickDate(moveOut, 2030, 4, 20);
        TestHost.tap(row(moveOut.serviceList, "Final cleaning").findViewById(R.id.ivServiceCheckbox));
        TestHost.tap(moveOut.proceedButton);
        assertEquals(TestHost.text(R.string.text_allowance_confirmation_message), TestHost.dialogMessage());
        confirm();

        AddCardActivity card = (AddCardActivity) next(create);
        card.cardNumberInput.setText("4242 4242 4242 4242");
        TestHost.tap(card.expiryMonthInput);
        confirm();
        card.cvcInput.setText("123");
        TestHost.tap(card.findViewById(R.id.btnSave));
        assertEquals("Card payments are not available in this build: no card token was made.", TestHost.dialogMessage());
        Stripe.allowTokensForTests = true;
        TestHost.tap(card.findViewById(R.id.btnSave));
        TestHost.waitUntil(() -> "Your card has been saved".equals(TestHost.dialogMessage()));
        confirm();
        returnTo(create, card);

        ChooseConsultantActivity choose = (ChooseConsultantActivity) next(create);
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
        returnTo(choose, details);
        assertEquals(TestHost.text(R.string.text_success_message_company_details), TestHost.dialogMessage());
        confirm();
        TestHost.waitUntil(() -> "Your project has been created".equals(TestHost.dialogMessage()));
        confirm();
        returnTo(create, choose);
        returnTo(home, create);
        TestHost.waitUntil(() -> "1 Active projects".equals(text(home, R.id.tvActiveProjects)));
        assertEquals("2 Open", text(home, R.id.tvOpenCount));
    }

    @Test
    public void myProjectsOpensTheSameScreenWhichRefusesAnEmptyBooking() throws Exception {
        Activity home = TestHost.start();
        TestHost.tap(home.findViewById(R.id.tvMyProjects));
        TestHost.tap(home.findViewById(R.id.fab));
        CreateNewProjectActivity create = (CreateNewProjectActivity) next(home);

        TestHost.tap(((BookingFragment) create.fragments.get(0)).proceedButton);
        TestHost.tap(((BookingFragment) create.fragments.get(1)).proceedButton);
        assertEquals(TestHost.text(R.string.error_create_booking_for_selection_of_one_type_of_booking), TestHost.dialogMessage());
    }

    @Test
    public void aServicesPlansCompareWithVat() throws Exception {
        Activity home = TestHost.start();
        TestHost.tap(home.findViewById(R.id.rlCreateNewProject));
        CreateNewProjectActivity create = (CreateNewProjectActivity) next(home);
        BookingFragment moveIn = (BookingFragment) create.fragments.get(0);
        pickAddress(create, moveIn, "Friedrichstrasse 10, Berlin");

        TestHost.tap(row(moveIn.serviceList, "Final cleaning").findViewById(R.id.tvViewDetails));
        Activity plans = TestHost.launch(shadowOf(create).getNextStartedActivity());
        assertEquals("Final cleaning", text(plans, R.id.tvTitle));
        assertEquals("EUR 178.50", text(plans, R.id.tvBasicPrice));
        assertEquals("EUR 261.80", text(plans, R.id.tvStandardPrice));
        assertEquals("incl. MwSt.", text(plans, R.id.tvBasicTaxLabel));
        assertFalse(plans.findViewById(R.id.llPremium).isShown());
        assertFalse(plans.findViewById(R.id.tvUpgradeToStandard).isShown());
    }

    @Test
    public void upgradingAStandardServiceOffersOnlyPremium() throws Exception {
        Map<?, ?> booking = new Gson().fromJson("{moveIn: {consultant: 'consultant-anna', location: 'Berlin', serviceDate: '2030-05-01',"
                + " services: [{service: 'service-movers', packageType: 1}]}}", Map.class);
        ApiClient.getService().createBooking(b.t.v.b(), booking).execute();
        Activity home = TestHost.start();
        TestHost.tap(home.findViewById(R.id.tvMyProjects));
        shownList(home).getChildAt(0).performClick();
        Activity project = next(home);
        shownList(project).getChildAt(0).performClick();
        Activity service = next(project);
        TestHost.tap(service.findViewById(R.id.tvUpgradeService));

        Activity plans = next(service);
        assertFalse(plans.findViewById(R.id.llBasic).isShown());
        assertFalse(plans.findViewById(R.id.llStandard).isShown());
        assertEquals("EUR 71.40/hr", text(plans, R.id.tvPremiumPrice));
        assertTrue(plans.findViewById(R.id.tvUpgradeToPremium).isShown());
    }

    @Test
    public void aConsultantsProfileOpensFromTheChoice() throws Exception {
        ApiClient.getService().addCard(b.t.v.b(), "tok_4242").execute();
        Activity home = TestHost.start();
        TestHost.tap(home.findViewById(R.id.rlCreateNewProject));
        CreateNewProjectActivity create = (CreateNewProjectActivity) next(home);
        BookingFragment moveIn = (BookingFragment) create.fragments.get(0);
        pickAddress(create, moveIn, "Friedrichstrasse 10, Berlin");
        pickDate(moveIn, 2030, 5, 1);
        TestHost.tap(row(moveIn.serviceList, "Final cleaning").findViewById(R.id.ivServiceCheckbox));
        TestHost.tap(moveIn.proceedButton);
        TestHost.tap(((BookingFragment) create.fragments.get(1)).proceedButton);

        Activity choose = next(create);
        TestHost.tap(row(shownList(choose), "Anna Berger").findViewById(R.id.tvViewProfile));
        Activity profile = TestHost.launch(shadowOf(choose).getNextStartedActivity());
        assertEquals("Anna Berger", text(profile, R.id.tvName));
        assertEquals("Relocation consultant in Berlin for eight years.", text(profile, R.id.tvDescription));
        assertFalse(profile.findViewById(R.id.tvEmail).isShown());
    }

    /** The screen the activity started for a result, opened. */
    private static Activity next(Activity from) throws InterruptedException {
        TestHost.waitUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        return TestHost.launch(shadowOf(from).getNextStartedActivityForResult().intent);
    }

    /** Hands the finished screen's result back to the one that started it. */
    private static void returnTo(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the address into the Places screen and confirms it; waits for the services there. */
    private static void pickAddress(Activity create, BookingFragment booking, String address) throws InterruptedException {
        TestHost.tap(booking.searchField);
        Activity places = next(create);
        ViewGroup layout = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(address);
        layout.getChildAt(1).performClick();
        returnTo(create, places);
        TestHost.waitUntil(() -> booking.serviceList.getChildCount() > 0);
    }

    private static void pickDate(BookingFragment booking, int year, int month, int day) {
        TestHost.tap(booking.dateField);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month - 1, day);
        confirm();
    }

    private static void pickConsultant(ChooseConsultantActivity choose, int page, String name) throws InterruptedException {
        choose.viewPager.setCurrentItem(page);
        View screen = choose.getSupportFragmentManager().getFragments().get(page).getView();
        RecyclerView list = screen.findViewById(R.id.rvConsultantList);
        TestHost.waitUntil(() -> list.getChildCount() > 0);
        TestHost.tap(row(list, name).findViewById(R.id.tvSelect));
        TestHost.tap(screen.findViewById(R.id.tvProceed));
    }

    /** The first list showing on the screen, once it has rows. */
    private static RecyclerView shownList(Activity activity) throws InterruptedException {
        RecyclerView[] found = new RecyclerView[1];
        TestHost.waitUntil(() -> (found[0] = find(activity.getWindow().getDecorView())) != null);
        return found[0];
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.tvServiceName, R.id.tvName}) {
                TextView label = list.getChildAt(i).findViewById(id);
                if (label != null && label.getText().toString().equals(name)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the positive button of the dialog showing. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
