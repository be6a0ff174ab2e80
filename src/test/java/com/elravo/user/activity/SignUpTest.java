/*
 * Walks a new user through sign-up end to end. A link on the login screen opens the
 * personal-details form, and filling it leads to the address form. The address form takes its city
 * from an autocomplete screen and refuses to proceed until the terms box is ticked. Once ticked,
 * proceeding finishes the address screen and opens the email-verification-pending screen, and the
 * saved current user holds the entered values. The helpers type, tap and choose are
 * package-visible: tap waits a simulated second before each click, and choose picks from whichever
 * list dialog is open.
 */
package com.elravo.user.activity;

import static com.elravo.user.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.util.AppHelper;
import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.model.User;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import android.webkit.WebView;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Test
    public void signUpGoesFromPersonalDetailsThroughTheAddressToVerifyYourEmail() throws Exception {
        Activity login = TestHost.start();
        TestHost.clickLink(login.findViewById(R.id.tvSignUp), TestHost.text(R.string.text_sign_up));
        Activity personal = TestHost.launch(shadowOf(login).getNextStartedActivity());
        type(personal, R.id.etFirstName, "Jane");
        type(personal, R.id.etLastName, "Doe");
        type(personal, R.id.etEmail, "jane@example.com");
        type(personal, R.id.etPhone, "15123456");
        type(personal, R.id.etPassword, "secret1");
        tap(personal, R.id.etDob);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is May because DatePicker months count from zero, which is why the field reads
        // 05 below.
        datePicker.updateDate(1990, 4, 1);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(personal, R.id.etGender);
        choose("Female");
        tap(personal, R.id.etCountryCode);
        // choose matches by prefix, so this label picks the Germany entry whatever dialling code
        // follows; the field then holds +49.
        choose("Germany (");
        assertEquals("1990-05-01", text(personal, R.id.etDob));
        assertEquals("+49", text(personal, R.id.etCountryCode));
        tap(personal, R.id.btnProceed);

        Activity address = TestHost.launch(shadowOf(personal).getNextStartedActivity());
        type(address, R.id.etStreet, "Main Street");
        type(address, R.id.etHouseNo, "12");
        type(address, R.id.etPostalCode, "10115");
        tap(address, R.id.etCity);
        Intent places = shadowOf(address).getNextStartedActivity();
        Activity autocomplete = TestHost.launch(places);
        // The autocomplete screen's form is reached by position under the content view: its child
        // 0 is the text field and its child 1 submits.
        ViewGroup form = (ViewGroup) ((ViewGroup) autocomplete.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Berlin, Germany");
        form.getChildAt(1).performClick();
        // The result is passed back by hand, and the city field keeps only the part before the
        // comma, so Berlin, Germany becomes Berlin.
        shadowOf(address).receiveResult(places, shadowOf(autocomplete).getResultCode(), shadowOf(autocomplete).getResultIntent());
        assertEquals("Berlin", text(address, R.id.etCity));
        tap(address, R.id.etCountry);
        choose("Germany (");
        tap(address, R.id.btnProceed);
        // Proceeding before the terms box is ticked shows the terms error dialog.
        assertEquals(TestHost.text(R.string.error_accept_terms_privacy), TestHost.dialogMessage());
        // A simulated second passes before the link is clicked, just as tap does before plain
        // clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestHost.clickLink(address.findViewById(R.id.tvTermsAndConditions), TestHost.text(R.string.text_terms_conditions));
        // The terms screen is started only after a delay, so the test polls until an intent has
        // been recorded.
        TestHost.waitUntil(() -> shadowOf(address).peekNextStartedActivity() != null);
        Activity terms = TestHost.launch(shadowOf(address).getNextStartedActivity());
        assertEquals(TestHost.text(R.string.text_terms_conditions), text(terms, R.id.tvTitle));
        // Robolectric renders nothing, so the web view's content is checked through the shadow's
        // record of the last loadDataWithBaseURL call.
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Terms and conditions"));

        tap(address, R.id.cbTermsAndConditions);
        tap(address, R.id.btnProceed);
        // With the box ticked, the address screen finishes; the next intent it started is then
        // expected to open the pending screen.
        TestHost.waitUntil(address::isFinishing);
        Activity pending = TestHost.launch(shadowOf(address).getNextStartedActivity());
        assertEquals(EmailVerificationPendingActivity.class, pending.getClass());
        User user = AppHelper.getCurrentUser();
        // One joined string compares all five values at once. The country code is stored as 49
        // without the plus, and the Female choice is stored as 1.
        assertEquals("jane@example.com Berlin Germany 49 1", user.getEmail() + " " + user.getCity() + " " + user.getCountry() + " " + user.getCountryCode() + " " + user.getGender());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view a second after the last tap, as the screens drop quicker repeats. */
    static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the entry that starts with the label in the list dialog showing now. */
    static void choose(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The open list dialog may be either an androidx or a platform AlertDialog, so both are
        // handled; any other dialog type fails the cast.
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().startsWith(label)) {
                // The row view is built from the adapter so that performItemClick can pass it to
                // the listener; the position is also passed as the item id.
                View item = list.getAdapter().getView(i, null, list);
                list.performItemClick(item, i, i);
                // Idling runs the work posted by the click, so the field is set before the next
                // step.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // If no entry starts with the label, the test fails and names the label.
        throw new AssertionError("no " + label);
    }
}
