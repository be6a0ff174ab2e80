/*
 * Shows the card saved in the current user's wallet as read-only fields and lets the user add or
 * replace it in AddCardActivity. onCreate disables the fields, hides the save and add buttons, and
 * fills the fields from the stored user through populateCard. The edit icon opens AddCardActivity
 * with request code 100 and the hasCard flag. A RESULT_OK answer sets cardAdded and reloads the
 * user from the server, after which populateCard refreshes the fields. Because cardAdded is set,
 * leaving the screen afterwards, by back or by the exit button of the error dialog, reports
 * RESULT_OK to the caller.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.AppHelper;

import app.media.ApiCallback;
import app.media.ApiClient;
import app.ui.FormatUtils;
import app.ui.activity.BaseActivity;

import com.elravo.user.R;
import com.elravo.user.model.User;
import com.elravo.user.model.profile.CardDetail;
import com.elravo.user.retrofit.ApiError;

import java.util.Locale;

/**
 * Screen that shows the user's payment account details
 */
public class PaymentDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once a card comes back from AddCardActivity; onBackPressed then returns RESULT_OK so the
     * caller can refresh.
     */
    public boolean cardAdded = false;
    /**
     * Becomes true once populateCard finds a card and is passed on to AddCardActivity; nothing
     * here sets it back to false.
     */
    public boolean hasCard = false;

    public AppCompatEditText cardTypeField;
    public AppCompatEditText cardExpiryField;
    public AppCompatEditText cardNumberField;
    public AppCompatEditText noteField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivEdit).setOnClickListener(this);
        findViewById(R.id.ivEdit).setVisibility(View.VISIBLE);
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_payment_details);

        this.cardTypeField = findViewById(R.id.etCardType);
        this.cardExpiryField = findViewById(R.id.etCardExpiry);
        this.cardNumberField = findViewById(R.id.etCardNumber);
        this.noteField = findViewById(R.id.etNote);

        // Adds a Done key and sentence capitalisation for the note, although the field starts
        // disabled.
        this.noteField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.noteField.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        findViewById(R.id.ivEdit).setVisibility(View.VISIBLE);

        findViewById(R.id.btnSave).setVisibility(View.GONE);
        findViewById(R.id.btnAddCard).setVisibility(View.GONE);

        this.cardTypeField.setEnabled(false);
        this.cardExpiryField.setEnabled(false);
        this.cardNumberField.setEnabled(false);
        this.noteField.setEnabled(false);

        // The listeners are cleared as well, so the hidden buttons do nothing.
        findViewById(R.id.btnSave).setOnClickListener(null);
        findViewById(R.id.btnAddCard).setOnClickListener(null);

        populateCard();
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    /**
     * Both the system back key and the toolbar arrow end here; setResult runs before finish so the
     * result reaches the caller.
     */
    @Override
    public void onBackPressed() {
        if (cardAdded)
            setResult(RESULT_OK, getIntent());

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                break;

            case R.id.btnAddCard:
                // The tap only acts when FormatUtils.allowClick permits it; request code 100 ties
                // the answer to onActivityResult.
                if (FormatUtils.allowClick())
                    startActivityForResult(AddCardActivity.createIntent(this, hasCard), 100);
                break;

            case R.id.ivBack:
                // The same way out as the system back, so an added card is reported.
                onBackPressed();
                break;

            case R.id.ivEdit:
                if (FormatUtils.allowClick())
                    startActivityForResult(AddCardActivity.createIntent(this, hasCard), 100);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a cancelled card screen, leaves the fields as they are.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            cardAdded = true;
            fetchUser();
        }
    }

    /**
     * On success the fetched user is passed to AppHelper.saveUser and the fields are refilled. On failure a
     * dialog offers retry, which fetches again, or exit through onBackPressed, which still reports
     * an added card.
     */
    public final void fetchUser() {
        ApiClient.getService().getUser(AppHelper.getAuthToken(), AppHelper.getCurrentUser().getId())
                .enqueue(new ApiCallback<User>(this) {
                    @Override
                    public void onSuccess(User user) {
                        AppHelper.saveUser(user);
                        populateCard();
                    }

                    @Override
                    public void onError(ApiError error, Throwable t) {
                        // Uses the server's message when there is one, otherwise a message derived
                        // from the throwable.
                        String message = error != null ? error.getMessage() : AppHelper.getErrorMessage(t);

                        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentDetailsActivity.this);
                        builder.setTitle(R.string.text_error);

                        builder.setIcon(R.drawable.ic_error_icon);
                        builder.setMessage(message);

                        builder.setPositiveButton(R.string.text_retry,
                                (dialog, which) -> fetchUser());
                        builder.setNegativeButton(R.string.text_exit,
                                (dialog, which) -> onBackPressed());

                        // Cannot be cancelled, so the user has to choose retry or exit.
                        builder.setCancelable(false);
                        builder.show();
                    }
                });
    }

    /**
     * Reads the locally stored user, not the network; with no wallet or no card the fields keep
     * their current text. The expiry month is padded to two digits and the year is printed as is,
     * so month 3 becomes "03". The number shows only the last four digits, padded to four, so 42
     * becomes "XXXX-0042".
     */
    public final void populateCard() {
        User user = AppHelper.getCurrentUser();

        if (user.getWallet() != null) {
            CardDetail card = user.getWallet().getCardDetail();
            if (card != null) {
                hasCard = true;
                this.cardTypeField.setText(card.getBrand());
                this.cardExpiryField.setText(String.format(Locale.US, "%02d/%d",
                        card.getExpMonth(), card.getExpYear()));
                this.cardNumberField.setText(String.format(Locale.US, "XXXX-%04d", card.getLast4()));
                this.noteField.setText("");
            }
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, PaymentDetailsActivity.class);
    }
}
