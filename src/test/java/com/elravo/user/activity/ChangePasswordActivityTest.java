/*
 * Checks the change-password screen opened from the profile. A valid change ends the session, and
 * the new password then signs back in to home. A wrong current password shows the server's
 * message, and a too short new password is refused on the device. save fills both fields and taps
 * save; every test goes through it.
 */
package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import app.util.AppHelper;
import com.elravo.user.R;
import com.elravo.user.TestHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    Activity change;

    @Before
    public void openChangePassword() throws Exception {
        TestHost.signedIn("jane@example.com");
        change = TestHost.fromProfile(TestHost.home(R.id.rlProfileLayout), R.id.tvChangePassword);
    }

    void save(String current, String next) {
        ((EditText) change.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) change.findViewById(R.id.etNewPassword)).setText(next);
        change.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void changesThePasswordThenLogsOutAndTheNewOneSignsIn() throws Exception {
        save("secret1", "secret2");
        // The request finishes asynchronously, so the dialog text is polled for.
        TestHost.waitUntil(() -> "Password changed, please log in again".equals(TestHost.dialogMessage()));
        TestHost.ok();
        // After the dialog is confirmed, AppHelper holds no current user, so the session was
        // cleared.
        assertNull(AppHelper.getCurrentUser());

        // The next started activity is expected to be the login screen; launching it lets the test
        // try the new password.
        Activity login = TestHost.launch(shadowOf(change).getNextStartedActivity());
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.etEmail)).setText("jane@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret2");
        login.findViewById(R.id.btnSignIn).performClick();
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign to a local variable.
        Intent[] next = new Intent[1];
        TestHost.waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void showsTheServersMessageForAWrongCurrentPassword() throws Exception {
        save("wrong-one", "secret2");

        // This text comes from the server's response rather than from resources, so it is compared
        // as a literal.
        TestHost.waitUntil(() -> "Current password is incorrect".equals(TestHost.dialogMessage()));
    }

    @Test
    public void refusesAShortNewPassword() {
        save("secret1", "abc");

        // Asserted with no waiting, so the length check on "abc" happens before any request.
        assertEquals(TestHost.text(R.string.error_invalid_new_password), TestHost.dialogMessage());
    }
}
