/*
 * Checks the home screen's navigation drawer: logging out after confirmation, and back going from
 * a drawer section to the dashboard, then needing two presses to leave. startHome signs in and
 * starts the app before each test. Main-looper idles let drawer actions and section changes run
 * before each assertion.
 */
package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util.AppHelper;
import com.elravo.user.R;
import com.elravo.user.TestHost;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    HomeActivity home;

    @Before
    public void startHome() throws Exception {
        TestHost.signedIn("jane@example.com");
        // Because a user is signed in, start opens the home screen rather than login.
        home = (HomeActivity) TestHost.start();
    }

    @Test
    public void logOutAfterTheConfirmationClearsTheStoreAndOpensLogin() {
        home.findViewById(R.id.ivNav).performClick();
        home.findViewById(R.id.tvLogout).performClick();
        assertEquals(TestHost.text(R.string.text_logout_message), TestHost.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed logout run before the store and the next screen are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(AppHelper.getCurrentUser());
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backReturnsToTheDashboardThenLeavesWhenPressedTwice() {
        home.findViewById(R.id.ivNav).performClick();
        home.findViewById(R.id.tvLegal).performClick();
        // 300 ms of looper time lets the section change take effect before the title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(TestHost.text(R.string.text_nav_legal), ((TextView) home.findViewById(R.id.tvTitle)).getText().toString());

        // From a section, back returns to the dashboard and keeps the activity open.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(TestHost.text(R.string.text_nav_dashboard), ((TextView) home.findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(home.isFinishing());

        // On the dashboard, the first back only shows the press-again message, and the screen
        // stays open.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(TestHost.find(home, TestHost.text(R.string.text_msg_back_press_confirmation)));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // The second press, with no looper time in between, finishes the activity.
        assertTrue(home.isFinishing());
    }
}
