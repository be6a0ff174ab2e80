/*
 * Shows the current user's profile as disabled fields and lets the user edit and save it. onCreate
 * fills each field from the stored user and starts in view mode. The edit icon calls
 * setEditMode(true), which enables the editable fields, shows the save button and attaches the
 * click handlers for the date, gender and country pickers. Save checks the fields in order and
 * stops at the first bad one with an error. When all pass, it posts them to the update call, with
 * gender turned back into an index, and hands the entered values to a
 * PersonalDetailsUpdateCallback.
 */
package com.elravo.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.AppHelper;

import com.mukesh.countrypicker.CountryPicker;

import app.dialog.DatePickerFragment;
import app.media.ApiClient;
import app.media.FormParams;
import app.ui.FormatUtils;
import app.ui.NoSpaceFilter;
import app.ui.activity.BaseActivity;
import app.ui.activity.PersonalDetailsListener;
import app.ui.activity.PersonalDetailsUpdateCallback;
import app.util.RecyclerViewHelper;

import com.elravo.user.R;
import com.elravo.user.model.User;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Screen that shows a user's personal details
 */
public class PersonalDetailsActivity extends BaseActivity implements View.OnClickListener {

    public AppCompatEditText firstNameField;
    public AppCompatEditText lastNameField;
    public AppCompatEditText emailField;
    public AppCompatEditText dobField;
    public AppCompatEditText countryCodeField;
    public AppCompatEditText phoneField;
    public AppCompatEditText genderField;
    /**
     * Credits and the user's own referral code are display only; setEditMode never enables them.
     */
    public AppCompatEditText creditsField;
    public AppCompatEditText referralCodeField;
    public AppCompatEditText userReferralCodeField;

    /**
     * A snapshot of the stored user taken in onCreate; its role is sent back unchanged on save.
     */
    public User user;

    public DatePickerFragment datePicker;
    /**
     * Kept so that another tap on the gender field closes the previous dialog before a new one
     * opens.
     */
    public Dialog genderDialog;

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
        setContentView(R.layout.activity_personal_details);

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivEdit).setOnClickListener(this);
        findViewById(R.id.ivEdit).setVisibility(View.VISIBLE);
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_personal_details);

        this.firstNameField = findViewById(R.id.etFirstName);
        this.lastNameField = findViewById(R.id.etLastName);
        this.emailField = findViewById(R.id.etEmail);
        this.dobField = findViewById(R.id.etDob);
        this.countryCodeField = findViewById(R.id.etCountryCode);
        this.phoneField = findViewById(R.id.etPhone);
        this.genderField = findViewById(R.id.etGender);
        this.creditsField = findViewById(R.id.etCreditsAvailable);
        this.userReferralCodeField = findViewById(R.id.etUserReferralCode);
        this.referralCodeField = findViewById(R.id.etReferralCode);

        // The no-space filter applies to these four fields only.
        NoSpaceFilter.applyFilters(this.emailField, this.firstNameField,
                this.lastNameField, this.referralCodeField);

        // Starts in view mode before the fields are filled.
        setEditMode(false);

        this.user = AppHelper.getCurrentUser();

        this.firstNameField.setText(this.user.getFirstname());
        this.lastNameField.setText(this.user.getLastname());
        this.emailField.setText(this.user.getEmail());
        this.dobField.setText(this.user.getDob());
        // The country code gets a leading plus, so 44 shows as "+44".
        this.countryCodeField.setText(String.format(Locale.US, "+%d", this.user.getCountryCode()));
        this.phoneField.setText(this.user.getPhone());

        // An unknown gender index shows an empty field
        String genderText;
        try {
            // The stored gender is an index into FormatUtils.genderOptions; on save,
            // FormatUtils.genderIndex maps the label back to an index.
            genderText = FormatUtils.genderOptions()[this.user.getGender()];
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            genderText = "";
        }
        this.genderField.setText(genderText);
        this.referralCodeField.setText(this.user.getReferralCode());
        this.creditsField.setText(FormatUtils.formatDecimal(this.user.getCredits()));
        this.userReferralCodeField.setText(this.user.getUserOwnCode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // Each value is read through RecyclerViewHelper.getText before it is checked.
                String firstName = RecyclerViewHelper.getText(this.firstNameField);
                String lastName = RecyclerViewHelper.getText(this.lastNameField);
                String emailAddress = RecyclerViewHelper.getText(this.emailField);
                String dob = RecyclerViewHelper.getText(this.dobField);
                String countryCode = RecyclerViewHelper.getText(this.countryCodeField);
                String phoneNumber = RecyclerViewHelper.getText(this.phoneField);
                String gender = RecyclerViewHelper.getText(this.genderField);
                String referralCode = RecyclerViewHelper.getText(this.referralCodeField);

                // Checks run top to bottom and only the first failure is reported. Name, email and
                // phone errors also move focus to their field, while the date, country code and
                // gender, which are set through pickers, only show the error.
                if (AppHelper.isInvalidName(firstName)) {
                    showError(R.string.error_invalid_first_name);
                    this.firstNameField.requestFocus();
                } else if (AppHelper.isInvalidName(lastName)) {
                    showError(R.string.error_invalid_last_name);
                    this.lastNameField.requestFocus();
                } else if (AppHelper.isInvalidEmail(emailAddress)) {
                    showError(R.string.error_invalid_email);
                    this.emailField.requestFocus();
                } else if (AppHelper.isBlank(dob)) {
                    showError(R.string.error_invalid_dob);
                } else if (AppHelper.isBlank(countryCode)) {
                    showError(R.string.error_invalid_country_code);
                } else if (AppHelper.isInvalidPhone(phoneNumber)) {
                    showError(R.string.error_invalid_phone_number);
                    this.phoneField.requestFocus();
                } else if (AppHelper.isBlank(gender)) {
                    showError(R.string.error_invalid_gender);
                } else {
                    // The gender label is turned back into its index, and the role of the loaded
                    // user is sent unchanged.
                    FormParams.FormParamsBuilder builder = new FormParams.FormParamsBuilder();
                    builder.add("firstname", firstName);
                    builder.add("lastname", lastName);
                    builder.add("email", emailAddress);
                    builder.add("phone", phoneNumber);
                    builder.add("countryCode", countryCode);
                    builder.add("dob", dob);
                    builder.add("gender", Integer.valueOf(FormatUtils.genderIndex(gender)));
                    builder.add("role", Integer.valueOf(this.user.getRole()));
                    builder.add("referralcode", referralCode);

                    FormParams params = builder.build();

                    // The entered values go to the callback together with the request.
                    ApiClient.getService().updateMobile(AppHelper.getAuthToken(), params.params)
                            .enqueue(new PersonalDetailsUpdateCallback(this, this, firstName, lastName,
                                    emailAddress, phoneNumber, countryCode, dob, gender, referralCode));
                }
                break;

            case R.id.etCountryCode:
                // Opens a country picker sorted by name, and the chosen dial code replaces the
                // field text; this handler is attached only in edit mode.
                CountryPicker.Builder builder = new CountryPicker.Builder();
                builder.with(this);
                builder.listener(code -> this.countryCodeField.setText(code.getDialCode()));
                builder.sortBy(CountryPicker.SORT_BY_NAME);
                builder.build().showDialog(PersonalDetailsActivity.this);
                break;

            case R.id.etDob:
                // The +1 turns the picker's month into a calendar month, and month and day are
                // padded to two digits, so month index 0 and day 5 give "-01-05" after the year.
                this.datePicker = DatePickerFragment.newInstance(true, (view, year, month, day) -> {
                    DecimalFormat decimalFormat = new DecimalFormat("00");
                    this.dobField.setText(String.format(Locale.US, "%d-%s-%s", year,
                            decimalFormat.format(month + 1), decimalFormat.format(day)));
                });
                this.datePicker.show(getSupportFragmentManager(), null);
                break;

            case R.id.etGender:
                // Closes a gender dialog that is still open so only one is on screen; the new one
                // gets the current field text.
                if (this.genderDialog != null && this.genderDialog.isShowing())
                    this.genderDialog.dismiss();

                this.genderDialog = FormatUtils.showChoiceDialog(this,
                        RecyclerViewHelper.getText(this.genderField), new PersonalDetailsListener(this));
                break;

            case R.id.ivBack:
                finish();
                break;

            case R.id.ivEdit:
                setEditMode(true);
                break;
        }
    }

    /**
     * Switches between view and edit: the edit icon and the save button swap visibility, and the
     * editable fields are enabled or disabled. The gender and date fields get their drop-down and
     * calendar icons. Picker and save click handlers are attached only while editing, so taps in
     * view mode do nothing.
     */
    public final void setEditMode(boolean editMode) {
        findViewById(R.id.ivEdit).setVisibility(editMode ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnSave).setVisibility(editMode ? View.VISIBLE : View.GONE);

        this.firstNameField.setEnabled(editMode);
        this.lastNameField.setEnabled(editMode);
        this.emailField.setEnabled(editMode);
        this.dobField.setEnabled(editMode);
        this.countryCodeField.setEnabled(editMode);
        this.phoneField.setEnabled(editMode);
        this.genderField.setEnabled(editMode);
        this.referralCodeField.setEnabled(editMode);

        this.genderField.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                editMode ? R.drawable.ic_arrow_drop_down : 0, 0);

        this.dobField.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                editMode ? R.drawable.ic_calendar : 0, 0);

        this.genderField.setOnClickListener(editMode ? this : null);
        this.dobField.setOnClickListener(editMode ? this : null);
        this.countryCodeField.setOnClickListener(editMode ? this : null);

        findViewById(R.id.btnSave).setOnClickListener(editMode ? this : null);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, PersonalDetailsActivity.class);
    }
}
