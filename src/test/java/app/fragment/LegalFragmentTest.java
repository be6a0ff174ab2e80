/*
 * Follows the drawer from home to the legal screen and from there to the privacy policy. It checks
 * that the policy opens in its own activity, titled from the string resource, whose WebView was
 * loaded from HTML data containing the policy heading.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.elravo.user.R;
import com.elravo.user.TestHost;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LegalFragmentTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Test
    public void theDrawersLegalOpensThePrivacyPolicy() throws Exception {
        TestHost.signedIn("jane@example.com");
        Activity home = TestHost.start();
        home.findViewById(R.id.ivNav).performClick();
        home.findViewById(R.id.tvLegal).performClick();
        // Advances the main looper by a second so work delayed after tapping Legal has run before
        // the privacy entry is looked up on home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        home.findViewById(R.id.tvPrivacyPolicy).performClick();

        TestHost.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Robolectric only records the started intent, so the page activity is launched from it
        // explicitly before its views are read.
        Activity page = TestHost.launch(shadowOf(home).getNextStartedActivity());
        assertEquals(TestHost.text(R.string.text_privacy_policy), ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("<h2>Privacy policy</h2>"));
    }
}
