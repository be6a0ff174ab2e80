/*
 * Tests the payment details screen reached from the profile. The edit icon starts the card form
 * for a result, enterCard fills and saves it, and once the form's result is handed back the screen
 * must show the saved card's last digits, type and expiry. One test turns the Stripe token flag
 * on; @After turns it off after every test, so the other test sees the refusal message.
 */
package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.stripe.android.Stripe;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentDetailsActivityTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    Activity payment;

    @Before
    public void openPaymentDetails() throws Exception {
        TestHost.signedIn("jane@example.com");
        // fromProfile opens the payment details entry from the profile view of the home screen.
        payment = TestHost.fromProfile(TestHost.home(R.id.rlProfileLayout), R.id.tvPaymentDetails);
    }

    @After
    public void refuseCardTokensAgain() throws Exception {
        Stripe.allowTokensForTests = false;
    }

    /** Opens the card form from the edit icon, enters the card and saves it; returns the form. */
    Activity enterCard(String number) {
        TestHost.tap(payment.findViewById(R.id.ivEdit));
        // The form is started for a result, and its intent is launched by hand so the result can
        // be handed back later.
        Intent request = shadowOf(payment).getNextStartedActivityForResult().intent;
        Activity card = TestHost.launch(request);
        ((EditText) card.findViewById(R.id.etCardNumber)).setText(number);
        card.findViewById(R.id.etExpiryMonth).performClick();
        // The expiry field opens a picker that ok accepts as shown; the test later reads the
        // chosen month and year back from the form.
        TestHost.ok();
        ((EditText) card.findViewById(R.id.etCvc)).setText("123");
        card.findViewById(R.id.btnSave).performClick();
        return card;
    }

    @Test
    public void addsACardThenReplacesItShowingItsTypeAndExpiry() throws Exception {
        Stripe.allowTokensForTests = true;
        // Two cards are saved in turn, the second replacing the first. Each pair holds the number
        // typed and the card type the screen must show.
        for (String[] entered : new String[][]{{"4000 0000 0002 0042", "Visa"}, {"5555 5555 5555 4444", "MasterCard"}}) {
            // The number shown before saving lets the wait below tell when the screen has
            // reloaded.
            String shown = TestHost.text(payment, R.id.etCardNumber);
            Activity card = enterCard(entered[0]);
            TestHost.waitUntil(() -> "Your card has been saved".equals(TestHost.dialogMessage()));
            TestHost.ok();
            shadowOf(payment).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
            TestHost.waitUntil(() -> !TestHost.text(payment, R.id.etCardNumber).equals(shown));
            // substring(15) of the spaced number is its last four digits, so 4000 0000 0002 0042
            // shows as XXXX-0042.
            assertEquals("XXXX-" + entered[0].substring(15), TestHost.text(payment, R.id.etCardNumber));
            assertEquals(entered[1], TestHost.text(payment, R.id.etCardType));
            // The expiry shows as the form's month and year joined by a slash.
            assertEquals(TestHost.text(card, R.id.etExpiryMonth) + "/" + TestHost.text(card, R.id.etExpiryYear), TestHost.text(payment, R.id.etCardExpiry));
        }
        // The toolbar's back reports the added card, as the system back does.
        TestHost.tap(payment.findViewById(R.id.ivBack));
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
    }

    @Test
    public void showsThatCardPaymentsAreUnavailable() throws Exception {
        // The flag is left off, so saving ends in the refusal dialog.
        enterCard("4242 4242 4242 4242");

        TestHost.waitUntil(() -> "Card payments are not available in this build: no card token was made.".equals(TestHost.dialogMessage()));
    }
}
