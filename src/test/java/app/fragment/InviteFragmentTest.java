/*
 * Drives the invite screen through Robolectric against the test backend. Each test signs in, opens
 * home on the invite entry and keeps the fragment found in the frame container. It then types an
 * address and taps invite, checking three outcomes: the server's confirmation for a valid address,
 * silence when the screen is destroyed before the reply, and an immediate error for an address
 * without "@".
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.activity.HomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteFragmentTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    InviteFragment invite;

    @Before
    public void openInvite() throws Exception {
        TestHost.signedIn("jane@example.com");
        HomeActivity home = TestHost.home(R.id.tvInviteAFriend);
        // The invite screen is hosted directly in the frame container, so the cast holds only
        // while home was opened on the invite entry.
        invite = (InviteFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    @Test
    public void invitesAFriendByEmail() throws Exception {
        EditText email = invite.getView().findViewById(R.id.etEmail);
        email.setText("friend@example.com");
        invite.getView().findViewById(R.id.btnInvite).performClick();

        // The reply comes back asynchronously, so the test polls for the confirmation dialog
        // instead of asserting right after the click.
        TestHost.waitUntil(() -> "Your invitation has been sent to friend@example.com.".equals(TestHost.dialogMessage()));
        // A successful invite empties the field, ready for the next address.
        assertEquals("", email.getText().toString());
    }

    @Test
    public void anInviteAnsweredAfterTheScreenIsGoneChangesNothing() throws Exception {
        ((EditText) invite.getView().findViewById(R.id.etEmail)).setText("friend@example.com");
        invite.getView().findViewById(R.id.btnInvite).performClick();
        // The screen goes before the server replies.
        TestHost.launched.pause().stop().destroy();
        // Lets the pending server reply be delivered; a reply for a destroyed screen must show no
        // dialog at all.
        TestHost.settle();
        assertNull(TestHost.dialogMessage());
    }

    @Test
    public void refusesAnInvalidEmail() {
        ((EditText) invite.getView().findViewById(R.id.etEmail)).setText("friend.example.com");
        // The message is asserted with no waiting, so the malformed address is rejected on the
        // click itself, before any request is made.
        invite.getView().findViewById(R.id.btnInvite).performClick();

        assertEquals(TestHost.text(R.string.error_invalid_email), TestHost.dialogMessage());
    }
}
