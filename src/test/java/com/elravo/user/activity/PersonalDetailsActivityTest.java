/*
 * Exercises the personal-details screen reached from the home screen's profile tab. The before
 * method leaves every test signed in, with the screen already in edit mode. The tests check that a
 * saved edit shows on home and is stored by the backend. They also check that a date picker left
 * open across a rotation is dismissed and can be opened again, and that a first name containing
 * digits is refused with an error dialog.
 */
package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.media.ApiClient;
import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.model.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsActivityTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    /**
     * Kept as fields because the before method opens both screens and every test works on them;
     * details is reassigned when the screen is recreated.
     */
    HomeActivity home;
    Activity details;

    @Before
    public void openPersonalDetails() throws Exception {
        TestHost.signedIn("jane@example.com");
        home = TestHost.home(R.id.rlProfileLayout);
        details = TestHost.fromProfile(home, R.id.tvPersonalDetails);
        // Every test starts after this tap, so the fields and the save button are used in edit
        // mode.
        details.findViewById(R.id.ivEdit).performClick();
    }

    @Test
    public void editsTheNameAndPhone() throws Exception {
        ((EditText) details.findViewById(R.id.etFirstName)).setText("Janet");
        ((EditText) details.findViewById(R.id.etPhone)).setText("1709876543");
        details.findViewById(R.id.btnSave).performClick();

        // The success dialog appears only after the backend answers, so its message is polled; OK
        // is then pressed, and the screen is expected to be finishing.
        TestHost.waitUntil(() -> TestHost.text(R.string.text_success_message_personal_details_updated).equals(TestHost.dialogMessage()));
        TestHost.ok();
        assertTrue(details.isFinishing());
        // Robolectric does not pass results between activities by itself, so the details screen's
        // result code and intent are handed to home. Home then shows the new first name with the
        // unchanged last name.
        shadowOf(home).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertEquals("Janet Doe", ((TextView) home.findViewById(R.id.tvName)).getText().toString());

        // Reads the user back through the API, which proves the change reached the backend and not
        // only the screen.
        User saved = ApiClient.getService().getUser(AppHelper.getAuthToken(), AppHelper.getCurrentUser().getId()).execute().body();
        assertEquals("Janet", saved.getFirstname());
        assertEquals("1709876543", saved.getPhone());
    }

    @Test
    public void aDatePickerOpenWhenTheScreenRotatesClosesAndTheFieldOpensANewOne() {
        details.findViewById(R.id.etDob).performClick();
        // Lets the picker dialog show before the screen is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // The old activity is gone after recreate, so details is reassigned and edit mode has to
        // be entered again below.
        details = TestHost.recreate();
        // getLatestDialog still returns the picker shown before the rotation, and that picker must
        // no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        details.findViewById(R.id.ivEdit).performClick();
        TestHost.tap(details.findViewById(R.id.etDob));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 10 appears as 11 in the field's
        // year-month-day text.
        picker.updateDate(1985, 10, 23);
        TestHost.tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        assertEquals("1985-11-23", TestHost.text(details, R.id.etDob));
    }

    @Test
    public void refusesAFirstNameWithDigits() {
        ((EditText) details.findViewById(R.id.etFirstName)).setText("J4ne");
        details.findViewById(R.id.btnSave).performClick();

        // The refusal is checked straight after the click, with no wait, as a dialog showing the
        // screen's first-name error string.
        assertEquals(TestHost.text(R.string.error_invalid_first_name), TestHost.dialogMessage());
    }
}
