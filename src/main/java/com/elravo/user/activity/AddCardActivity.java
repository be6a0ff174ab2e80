/*
 * Collects a card's number, expiry and CVC, with month and year set through a two-wheel picker,
 * and starts Stripe tokenisation on save. The extra "extra_already_added" sets alreadyAdded, which
 * tells the later callbacks whether to add or update. The token request runs behind a
 * non-cancellable progress dialog, which the Stripe callback dismisses.
 */
package com.elravo.user.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import app.dialog.DatePickerHelper;
import app.ui.activity.AddCardStripeCallback;
import app.ui.activity.BaseActivity;
import app.util.RecyclerViewHelper;

import com.elravo.user.R;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;

import java.util.Calendar;

/**
 * Card entry screen. Save turns the card into a Stripe token (AddCardStripeCallback), which is
 * then sent with addCard, or updateCard when a card is already on file (AddCardResultCallback).
 * Returns RESULT_OK once the server has taken the card.
 */
public class AddCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True when the user already has a card, so the token replaces it.
     */
    public boolean alreadyAdded;
    /**
     * Shown while Stripe makes the token; AddCardStripeCallback dismisses it.
     */
    public ProgressDialog progressDialog;

    /**
     * Read by saveCard; the two expiry fields receive the picker's values.
     */
    public AppCompatEditText cardNumberInput, expiryMonthInput, expiryYearInput, cvcInput;

    public static Intent createIntent(Context context, boolean alreadyHasCard) {
        Intent intent = new Intent(context, AddCardActivity.class);
        // The same key that onCreate reads back into alreadyAdded.
        intent.putExtra("extra_already_added", alreadyHasCard);
        return intent;
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        // A missing extra counts as no card on file.
        alreadyAdded = getIntent().getBooleanExtra("extra_already_added", false);

        findViewById(R.id.ivBack).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_add_card);

        cardNumberInput = findViewById(R.id.etCardNumber);
        expiryMonthInput = findViewById(R.id.etExpiryMonth);
        expiryYearInput = findViewById(R.id.etExpiryYear);
        cvcInput = findViewById(R.id.etCvc);

        // Month and year come only from the picker.
        expiryMonthInput.setOnClickListener(this);
        expiryYearInput.setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tap on an expiry field opens the picker and save starts tokenisation; other ids are
        // ignored.
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.etExpiryMonth:
            case R.id.etExpiryYear:
                openExpiryPicker();
                break;

            case R.id.btnSave:
                saveCard();
                break;
        }
    }

    /**
     * Month/year picker from the current month on; the picked values go to the two expiry fields.
     */
    public final void openExpiryPicker() {
        Calendar calendar = Calendar.getInstance();
        NumberPicker monthPicker = new NumberPicker(this);
        NumberPicker yearPicker = new NumberPicker(this);
        // The year wheel spans the current year through twenty years ahead.
        yearPicker.setMinValue(calendar.get(Calendar.YEAR));
        yearPicker.setMaxValue(calendar.get(Calendar.YEAR) + 20);
        // Called once with 0 as the old year to set up the month wheel for the starting year, then
        // again on every year change.
        DatePickerHelper.updateMonthRange(calendar, monthPicker, yearPicker, 0, yearPicker.getValue());
        // The listener reuses the same Calendar, so month limits stay relative to the moment the
        // dialog opened.
        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) ->
                DatePickerHelper.updateMonthRange(calendar, monthPicker, yearPicker, oldVal, newVal));

        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).create();
        // The picked values are written from this OK button's listener; the dialog sets no other
        // button.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.text_ok), (d, which) ->
                DatePickerHelper.applyPickedDate(dialog, monthPicker, yearPicker, expiryMonthInput, expiryYearInput, null));
        dialog.show();
    }

    /**
     * The card is checked by Stripe, whose answer arrives in AddCardStripeCallback.
     */
    public final void saveCard() {
        // Empty expiry fields become null rather than reaching Integer.valueOf, which would throw
        // on an empty string.
        String month = RecyclerViewHelper.getText(expiryMonthInput);
        String year = RecyclerViewHelper.getText(expiryYearInput);
        Card card = Card.create(RecyclerViewHelper.getText(cardNumberInput),
                month.isEmpty() ? null : Integer.valueOf(month),
                year.isEmpty() ? null : Integer.valueOf(year),
                RecyclerViewHelper.getText(cvcInput));

        // Non-cancellable, so the user cannot dismiss it or tap save again while the token request
        // runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.text_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The callback gets this activity, whose public fields it can reach.
        new Stripe(this, getString(R.string.stripe_publishable_key))
                .createCardToken(card, new AddCardStripeCallback(this));
    }
}
