/*
 * Checks what the app does at start with a saved user. A user the backend accepts opens home
 * showing the user's name. A user whose token is refused leads to login, and the saved user is
 * cleared.
 */
package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import app.util.AppHelper;
import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Test
    public void aSavedUserIsRefreshedAndHomeOpens() throws Exception {
        TestHost.signedIn("jane@example.com");
        Activity home = TestHost.start();
        assertTrue(home instanceof HomeActivity);
        assertEquals("Jane Doe", ((TextView) home.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void aRefusedTokenLeadsToLogin() throws Exception {
        User user = TestHost.signedIn("jane@example.com");
        // The token is changed and the user is saved again, so the app starts with a token the
        // backend does not know.
        user.token = "unknown-token";
        AppHelper.saveUser(user);
        Activity login = TestHost.start();
        assertTrue(login instanceof LoginActivity);
        // The refused token also clears the saved user, not only the screen that is shown.
        assertNull(AppHelper.getCurrentUser());
    }
}
