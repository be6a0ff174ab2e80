/*
 * Drives the service detail screen of a booked move through each of its actions against the
 * backend: upgrade, cancel, dispute, rating, completion with payment, completion under an
 * allowance, cancellation fee and company billing. Each test books an order, and open launches its
 * project screen and taps the first service. Confirm waits for the service screen's result
 * message, presses OK, hands the result back to the project and waits for the project's service
 * list to get a new adapter. Again then reopens the same service from the still-open project, so a
 * test can check what a second visit shows.
 */
package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DocumentPagerAdapter;
import app.media.ApiClient;
import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.model.Move;
import com.elravo.user.recyclerview.BaseRecyclerView;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceDetailActivityTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    /**
     * These fields are shared by open, again and confirm. page is the first tab's view inside the
     * project, and started is the intent of the last service screen launched, which confirm must
     * hand back together with that screen's result.
     */
    ProjectDetailActivity project;
    View page;
    Intent started;

    @Before
    public void signIn() throws Exception {
        TestHost.signedIn("jane@example.com");
    }

    /** Opens the order's project as its list row does (move-in only) and taps its service. */
    private ServiceDetailActivity open(String orderId) throws Exception {
        project = (ProjectDetailActivity) TestHost.launch(ProjectDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), "ACTIVE", orderId, null, 1));
        // The service list lives in the pager's first fragment, so this view is used for every
        // later row lookup and for the shows checks.
        page = ((DocumentPagerAdapter) project.viewPager.getAdapter()).getItem(0).getView();
        // The list fills from the backend asynchronously, so the first row only exists after this
        // wait.
        TestHost.waitUntil(() -> ((RecyclerView) page.findViewById(R.id.rvServiceList)).getChildCount() > 0);
        return again();
    }

    /** Taps the service in the open project. */
    private ServiceDetailActivity again() {
        TestHost.tap(((RecyclerView) page.findViewById(R.id.rvServiceList)).getChildAt(0));
        // The intent is kept in started because confirm passes it back to receiveResult together
        // with the service screen's result.
        started = shadowOf(project).getNextStartedActivityForResult().intent;
        return (ServiceDetailActivity) TestHost.launch(started);
    }

    /** Waits for the service screen's message, presses OK, hands its result to the project and waits for the reload. */
    private void confirm(ServiceDetailActivity service, String message) throws Exception {
        // The message is polled because it appears only once the backend has answered.
        TestHost.waitUntil(() -> message.equals(TestHost.dialogMessage()));
        ok();
        assertTrue(service.isFinishing());
        RecyclerView list = page.findViewById(R.id.rvServiceList);
        // The current adapter is remembered so that the wait below ends when the project sets a
        // new adapter after receiving the result; the comparison is by identity.
        RecyclerView.Adapter<?> before = list.getAdapter();
        shadowOf(project).receiveResult(started, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
        TestHost.waitUntil(() -> list.getAdapter() != before);
    }

    /**
     * Presses the positive button of the newest dialog and runs the looper so that work posted by
     * the click completes. The cast fails unless the dialog is an androidx AlertDialog.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Books a Berlin move on the given day; byCompany is passed on to TestHost.move as its last
     * argument.
     */
    private String book(LocalDate date, boolean byCompany) throws Exception {
        return TestHost.book(TestHost.move("Berlin, Germany", date, byCompany), null);
    }

    /**
     * Sets up state directly through the API and fails the test at once if the backend refuses.
     */
    private void call(retrofit2.Call<?> call) throws Exception {
        assertTrue(call.execute().isSuccessful());
    }

    @Test
    public void upgradeToStandard() throws Exception {
        ServiceDetailActivity service = open(book(LocalDate.now().plusDays(10), false));
        // A freshly booked move is expected to start on Basic, which is the starting point of the
        // upgrade.
        assertEquals("Basic", service.categoryView.getText().toString());

        TestHost.tap(service.upgradeView);
        // The plan screen is launched from the recorded intent, and its result is fed back to the
        // service screen, which then shows the upgrade message.
        Intent plans = shadowOf(service).getNextStartedActivityForResult().intent;
        Activity planScreen = TestHost.launch(plans);
        TestHost.tap(planScreen.findViewById(R.id.tvUpgradeToStandard));
        shadowOf(service).receiveResult(plans, shadowOf(planScreen).getResultCode(), shadowOf(planScreen).getResultIntent());
        confirm(service, "Your service has been upgraded");
        // Confirm has already waited for the project list to reload, so the new plan name is
        // looked for in that list.
        TestHost.waitUntil(() -> TestHost.shows(page, "Standard"));
    }

    @Test
    public void cancelAfterTheConfirmation() throws Exception {
        ServiceDetailActivity service = open(book(LocalDate.now().plusDays(10), false));
        TestHost.tap(service.cancelView);
        // The cancel tap first shows a confirmation question. The ok below answers that question,
        // and confirm then waits for the separate result message.
        assertEquals(TestHost.text(R.string.text_cancle_service_confimation_message), TestHost.dialogMessage());
        ok();
        confirm(service, "Your service has been cancelled");
        TestHost.waitUntil(() -> TestHost.shows(page, "Cancelled"));
    }

    @Test
    public void aDisputeNeedsAReason() throws Exception {
        ServiceDetailActivity service = open(book(LocalDate.now().plusDays(10), false));
        TestHost.tap(service.raiseDisputeView);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting without a reason must show a toast and leave the dialog open.
        TestHost.tap(dialog.findViewById(R.id.btnSubmit));
        assertEquals(TestHost.text(R.string.error_reason_for_call), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.etComment)).setText("The movers never came");
        TestHost.tap(dialog.findViewById(R.id.btnSubmit));
        TestHost.waitUntil(() -> "Your dispute has been raised, we will get back to you".equals(TestHost.dialogMessage()));
    }

    @Test
    public void rateNeedsStarsOrWordsThenShowsTheRatingGiven() throws Exception {
        // The move is dated yesterday, and it is completed and paid through the API before the
        // screen opens, so the screen opens in the Completed state.
        String order = book(LocalDate.now().minusDays(1), false);
        call(ApiClient.getService().addCard(AppHelper.getAuthToken(), "tok_Visa_12_2030_4242"));
        call(ApiClient.getService().completeServiceWithPayment(AppHelper.getAuthToken(), TestHost.form("orderId", order,
                "serviceId", "service-movers", "consultantId", "consultant-anna", "projectId", "")));
        ServiceDetailActivity service = open(order);
        assertEquals("Completed", service.statusView.getText().toString());

        TestHost.tap(service.giveRatingView);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TestHost.tap(dialog.findViewById(R.id.btnSubmit));
        assertEquals(TestHost.text(R.string.error_rating), ShadowToast.getTextOfLatestToast());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) dialog.findViewById(R.id.etComment)).setText("Quick and careful");
        TestHost.tap(dialog.findViewById(R.id.btnSubmit));
        confirm(service, "Thank you for your rating");

        // The same service is reopened from the project to check that the rating was kept: the
        // button now reads View rating, and the dialog shows the saved stars and comment.
        service = again();
        assertEquals("View rating", service.giveRatingView.getText().toString());
        TestHost.tap(service.giveRatingView);
        dialog = ShadowDialog.getLatestDialog();
        // A delta of zero works because exactly four stars were set.
        assertEquals(4f, ((RatingBar) dialog.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertEquals("Quick and careful", ((EditText) dialog.findViewById(R.id.etComment)).getText().toString());
    }

    @Test
    public void markCompleteAndPay() throws Exception {
        // The card is stored before the screen opens. A move dated yesterday that has not been
        // completed shows Completion pending.
        call(ApiClient.getService().addCard(AppHelper.getAuthToken(), "tok_Visa_12_2030_4242"));
        ServiceDetailActivity service = open(book(LocalDate.now().minusDays(1), false));
        assertEquals("Completion pending", service.statusView.getText().toString());
        TestHost.tap(service.markCompleteView);
        // The price includes 19 percent: 35.00 × 1.19 = 41.65.
        assertEquals("Do you want to pay EUR 41.65 (incl. MwSt. 19%)?", TestHost.dialogMessage());
        ok();
        confirm(service, "Your service is complete");
        TestHost.waitUntil(() -> TestHost.shows(page, "Completed"));
    }

    @Test
    public void aServiceTheAllowanceCoversCompletesWithoutACardAndIsListedAllowance() throws Exception {
        // The invitation code is sent through updateMobile, and the rest of the test expects the
        // user to have an allowance after this call.
        call(ApiClient.getService().updateMobile(AppHelper.getAuthToken(), TestHost.form("invitation_code", "ACME2024")));
        Move move = TestHost.move("Berlin, Germany", LocalDate.now().minusDays(1), true);
        // The first service is switched to cleaning with package type 1, and the move is booked
        // with the byCompany flag set to true.
        move.getServices().get(0).setService("service-cleaning");
        move.getServices().get(0).setPackageType(1);
        ServiceDetailActivity service = open(TestHost.book(move, null));
        // The total shows zero, and the confirmation is the plain completion message rather than a
        // pay prompt like the one in markCompleteAndPay.
        assertEquals("EUR 0.00", service.totalView.getText().toString());
        TestHost.tap(service.markCompleteView);
        assertEquals(TestHost.text(R.string.text_service_complete_confirmation_message), TestHost.dialogMessage());
        ok();
        confirm(service, "Your service is complete");

        // A fresh home screen is opened on its financial tab. Its only entry shows 235.62 (198.00
        // × 1.19) and Allowance in place of a card.
        RecyclerView financial = ((BaseRecyclerView) TestHost.home(R.id.tvFinancial).findViewById(R.id.baseRecyclerView)).recyclerView;
        TestHost.waitUntil(() -> financial.getChildCount() == 1);
        assertEquals("EUR 235.62", TestHost.text(financial.getChildAt(0), R.id.tvAmount));
        assertEquals("Allowance", TestHost.text(financial.getChildAt(0), R.id.tvCard));
    }

    @Test
    public void payTheCancellationFee() throws Exception {
        call(ApiClient.getService().addCard(AppHelper.getAuthToken(), "tok_Visa_12_2030_4242"));
        // Booked for tomorrow and cancelled through the API, so the screen shows Cancellation
        // pending and the complete button reads Pay fee.
        String order = book(LocalDate.now().plusDays(1), false);
        call(ApiClient.getService().cancelService(AppHelper.getAuthToken(), TestHost.form("orderId", order, "serviceId", "service-movers")));
        ServiceDetailActivity service = open(order);
        assertEquals("Cancellation pending", service.statusView.getText().toString());
        assertEquals("Pay fee", service.markCompleteView.getText().toString());
        TestHost.tap(service.markCompleteView);
        // This ok answers the fee prompt; confirm then handles the result message that follows.
        ok();
        confirm(service, "The cancellation fee has been paid");
        TestHost.waitUntil(() -> TestHost.shows(page, "Cancelled"));
    }

    @Test
    public void companyBillingDetailsNeedANameAndAreKept() throws Exception {
        ServiceDetailActivity service = open(book(LocalDate.now().plusDays(10), true));
        TestHost.tap(service.companyBilledView);
        Intent edit = shadowOf(service).getNextStartedActivityForResult().intent;
        CompanyDetailForServiceActivity company = (CompanyDetailForServiceActivity) TestHost.launch(edit);
        // Submitting the empty form is refused first, with the company-name error dialog.
        TestHost.tap(company.findViewById(R.id.btnSubmit));
        assertEquals(TestHost.text(R.string.error_invalid_company_name), TestHost.dialogMessage());

        company.companyNameInput.setText("Acme GmbH");
        company.companyEmailInput.setText("billing@acme.example");
        company.streetInput.setText("Hauptstrasse 1");
        company.cityInput.setText("Berlin");
        company.postalCodeInput.setText("10115");
        TestHost.tap(company.countryInput);
        android.app.AlertDialog countries = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Finds the position of the entry labelled exactly Germany (+49), because clickOnItem
        // takes a position rather than a label.
        int germany = 0;
        while (!"Germany (+49)".equals(countries.getListView().getAdapter().getItem(germany))) germany++;
        shadowOf(countries).clickOnItem(germany);
        TestHost.tap(company.findViewById(R.id.btnSubmit));
        // The company screen's result goes back to the service screen, which then shows its saved
        // message.
        shadowOf(service).receiveResult(edit, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
        confirm(service, "Company billing details saved");

        // Reopening the service and its billing screen shows the saved values. The country field
        // holds the name without the dialling code that the list shows.
        service = again();
        TestHost.tap(service.companyBilledView);
        company = (CompanyDetailForServiceActivity) TestHost.launch(shadowOf(service).getNextStartedActivityForResult().intent);
        assertEquals("Acme GmbH", company.companyNameInput.getText().toString());
        assertEquals("billing@acme.example", company.companyEmailInput.getText().toString());
        assertEquals("Germany", company.countryInput.getText().toString());
    }
}
