/*
 * Opens the company details screen from the profile in edit mode. One test joins a company by code
 * with an allowance choice, and another checks that a one-letter code is refused on the device.
 * After a save, the screen's result goes back to home, which updates the current user. A reopened
 * screen then shows company fields that came from the server for that code.
 */
package com.elravo.user.activity;

import static com.elravo.user.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.util.AppHelper;
import com.elravo.user.R;
import com.elravo.user.TestHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CompanyDetailActivityTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    HomeActivity home;
    Activity company;

    @Before
    public void openCompanyDetails() throws Exception {
        TestHost.signedIn("jane@example.com");
        home = TestHost.home(R.id.rlProfileLayout);
        company = TestHost.fromProfile(home, R.id.tvCompanyDetails);
        // Every test starts with the screen switched into edit mode.
        company.findViewById(R.id.ivEdit).performClick();
    }

    @Test
    public void joinsACompanyWithItsCodeAndShowsTheAllowance() throws Exception {
        ((EditText) company.findViewById(R.id.etCompanyCode)).setText("ACME2024");
        company.findViewById(R.id.etAllowance).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the first entry of the allowance dialog, which the next assertion shows to be
        // "Yes".
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        assertEquals("Yes", text(company, R.id.etAllowance));
        company.findViewById(R.id.btnSave).performClick();

        TestHost.waitUntil(() -> TestHost.text(R.string.text_success_message_company_details_updated).equals(TestHost.dialogMessage()));
        TestHost.ok();
        // Robolectric does not route results between activities, so the company screen's code and
        // data are delivered to home by hand, together with the intent that started it.
        shadowOf(home).receiveResult(company.getIntent(), shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
        // Home updates the current user asynchronously; a non-null company means that update has
        // finished.
        TestHost.waitUntil(() -> AppHelper.getCurrentUser().getpCompany() != null);

        // A freshly opened screen reads the stored details; name, email and remaining allowance
        // were never typed, so they come from the server.
        Activity reopened = TestHost.fromProfile(home, R.id.tvCompanyDetails);
        assertEquals("Acme GmbH", text(reopened, R.id.etCompanyName));
        assertEquals("hr@acme.example", text(reopened, R.id.etCompanyEmail));
        assertEquals("ACME2024", text(reopened, R.id.etCompanyCode));
        assertEquals("500", text(reopened, R.id.etRemainingAllowance));
    }

    @Test
    public void refusesAOneLetterCode() {
        ((EditText) company.findViewById(R.id.etCompanyCode)).setText("A");
        company.findViewById(R.id.btnSave).performClick();

        // Checked with no waiting, because the code's length is validated before any request.
        assertEquals(TestHost.text(R.string.error_invalid_company_code), TestHost.dialogMessage());
    }
}
