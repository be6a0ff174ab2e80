/*
 * Checks that the help screen, opened from home by its entry, shows the coordinator's address in
 * its message, and that tapping the "click here" part of that message starts a chooser around an
 * ACTION_SEND e-mail addressed to that coordinator.
 */
package app.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Test
    public void clickHereWritesAnEmailToTheCoordinator() throws Exception {
        TestHost.signedIn("jane@example.com");
        HomeActivity home = TestHost.home(R.id.tvHelp);
        TextView message = home.findViewById(R.id.tvHelpMessage);
        assertEquals("Need help? Please click here to write an e-mail to your coordinator lena.vogel@coordinators.example.",
                message.getText().toString());

        TestHost.clickLink(message, TestHost.text(R.string.text_help_message_click_here));

        // The activity started is a chooser, so the e-mail intent itself has to be read from its
        // EXTRA_INTENT extra before its action and recipients can be checked.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"lena.vogel@coordinators.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
