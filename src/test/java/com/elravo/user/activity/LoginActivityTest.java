/*
 * Tests the login screen against the test Backend. Starting with no user opens login, and an empty
 * email or a short password is refused on the spot. A wrong password is refused by the server, and
 * the right one opens home and stores the user. The reset test carries the email from login into
 * the forgot-password screen and sends the link.
 */
package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.util.AppHelper;
import com.elravo.user.R;
import com.elravo.user.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Test
    public void theStartOpensLoginWhichRefusesAnEmptyEmail() throws Exception {
        Activity login = TestHost.start();
        assertTrue(login instanceof LoginActivity);

        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals(TestHost.text(R.string.error_invalid_email), TestHost.dialogMessage());
    }

    @Test
    public void signInChecksThePasswordThenOpensHome() throws Exception {
        TestHost.signedIn("jane@example.com");
        // Destroying the store removes the sign-in that signedIn made, so start opens login; the
        // account itself still signs in below with its password.
        AppHelper.getBook().destroy();
        Activity login = TestHost.start();
        ((EditText) login.findViewById(R.id.etEmail)).setText("jane@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("12345");
        login.findViewById(R.id.btnSignIn).performClick();
        // The five-character password is refused at once, with no wait, while the next two
        // attempts need waits for the server's answer.
        assertEquals(TestHost.text(R.string.error_invalid_password), TestHost.dialogMessage());

        ((EditText) login.findViewById(R.id.etPassword)).setText("wrong1");
        login.findViewById(R.id.btnSignIn).performClick();
        // The server refuses the wrong password with its own message, which arrives later.
        TestHost.waitUntil(() -> "Invalid email or password".equals(TestHost.dialogMessage()));

        ((EditText) login.findViewById(R.id.etPassword)).setText("secret1");
        login.findViewById(R.id.btnSignIn).performClick();
        TestHost.waitUntil(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // After a successful sign-in the stored user carries the entered email.
        assertEquals("jane@example.com", AppHelper.getCurrentUser().getEmail());
    }

    @Test
    public void forgotPasswordCarriesTheEmailOverAndSendsTheLink() throws Exception {
        TestHost.signedIn("jane@example.com");
        AppHelper.getBook().destroy();
        Activity login = TestHost.start();
        ((EditText) login.findViewById(R.id.etEmail)).setText("jane@example.com");
        login.findViewById(R.id.tvForgotPassword).performClick();
        // The reset screen is started without a result and opens with the email from the login
        // field.
        Activity reset = TestHost.launch(shadowOf(login).getNextStartedActivity());
        assertEquals("jane@example.com", ((EditText) reset.findViewById(R.id.etEmail)).getText().toString());

        ((EditText) reset.findViewById(R.id.etEmail)).setText("jane@example");
        reset.findViewById(R.id.btnSubmit).performClick();
        // An address with nothing after the domain name is refused before anything is sent.
        assertEquals(TestHost.text(R.string.error_invalid_email), TestHost.dialogMessage());

        ((EditText) reset.findViewById(R.id.etEmail)).setText("jane@example.com");
        reset.findViewById(R.id.btnSubmit).performClick();
        // The wait matches on the message's start, so a dialog still left from before does not end
        // it early.
        TestHost.waitUntil(() -> TestHost.dialogMessage() != null && TestHost.dialogMessage().startsWith("A link"));
        assertEquals("A link to reset your password has been sent to jane@example.com", TestHost.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the sent-link dialog closes the reset screen.
        TestHost.waitUntil(reset::isFinishing);
    }
}
