/*
 * Runs the COVID-19 support path from the home tile. An empty reason is refused, and a filled one
 * starts the chat screen, where the reason becomes the first bubble. A typed message is then sent
 * and shown. Leaving the chat clears the application's chat callback. Reopening shows both
 * messages from history with the newest at position 0, and after a pause still exactly two, so
 * nothing arrived twice. The After method detaches the application's socket listeners.
 */
package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.user.MyApplication;
import com.elravo.user.R;
import com.elravo.user.TestHost;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Covid19ChatSupportActivityTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @After
    public void detachTheChat() throws Exception {
        // JUnit runs this after every test, even a failing one, so the listeners are detached
        // whatever the outcome.
        MyApplication.instance.detachSocketListeners();
    }

    @Test
    public void aReasonOpensTheChatWhereMessagesGoThroughTheSocket() throws Exception {
        TestHost.signedIn("jane@example.com");
        Activity home = TestHost.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        home.findViewById(R.id.tvCovidSupport).performClick();
        // The dialog opens asynchronously; requiring etComment tells the reason dialog apart from
        // any other latest dialog.
        TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etComment) != null);
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.btnSubmit).performClick();
        assertEquals(TestHost.text(R.string.error_covid_19_support_reason), ShadowToast.getTextOfLatestToast());

        ((EditText) reason.findViewById(R.id.etComment)).setText("I have a fever");
        reason.findViewById(R.id.btnSubmit).performClick();
        TestHost.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Covid19ChatSupportActivity chat = (Covid19ChatSupportActivity) TestHost.launch(shadowOf(home).getNextStartedActivity());
        // The submitted reason is expected as the first bubble, at position 0, the bottom.
        TestHost.waitUntil(() -> "I have a fever".equals(bubble(chat, 0)));

        ((EditText) chat.findViewById(R.id.etMessage)).setText("Can I still move on Friday?");
        chat.findViewById(R.id.ivSend).performClick();
        // The new message takes position 0, which puts the reason above it.
        TestHost.waitUntil(() -> "Can I still move on Friday?".equals(bubble(chat, 0)));
        chat.findViewById(R.id.ivBack).performClick();
        // Going back sets chatCallback to null on the application instance.
        assertNull(MyApplication.instance.chatCallback);

        home.findViewById(R.id.tvCovidSupport).performClick();
        TestHost.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Covid19ChatSupportActivity again = (Covid19ChatSupportActivity) TestHost.launch(shadowOf(home).getNextStartedActivity());
        // The reopened chat is expected to load both earlier messages.
        TestHost.waitUntil(() -> again.chatList.getAdapter().getItemCount() == 2);
        assertEquals("Can I still move on Friday?", bubble(again, 0));
        assertEquals("I have a fever", bubble(again, 1));
        // A real-time sleep followed by an idle gives delayed deliveries time to land; the count
        // staying at 2 shows no message was added twice.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, again.chatList.getAdapter().getItemCount());
    }

    /** The text of the bubble at the position (0 at the bottom), or null when there is none. */
    static String bubble(Covid19ChatSupportActivity chat, int position) {
        // Runs 50 ms of main-looper work first, so recent adapter changes are laid out before the
        // view holder lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder row = chat.chatList.findViewHolderForAdapterPosition(position);
        // Null when no view holder is bound at that position; otherwise the text of the
        // tvMessageRight view in that row.
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.tvMessageRight)).getText().toString();
    }
}
