/*
 * First sign-up step. It collects name, email, date of birth, dial code, phone, password and
 * gender into a new SignUpModel, and then opens the address step with it. Dial code comes from a
 * CountryPicker dialog, date of birth from DatePickerFragment, and gender from a choice dialog
 * built by FormatUtils. The proceed button checks the fields in screen order, stops at the first
 * failure, and copies the checked values into signUpModel only after every check passes.
 */
package com.elravo.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.dialog.DatePickerFragment;
import app.ui.NoSpaceFilter;
import app.ui.FormatUtils;
import app.ui.activity.BaseActivity;
import app.ui.activity.SignUpPersonalDetailsListener;

import app.util.AppHelper;

import com.mukesh.countrypicker.CountryPicker;

import app.util.RecyclerViewHelper;

import com.elravo.user.R;
import com.elravo.user.model.SignUpModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class SignUpPersonalDetailsActivity extends BaseActivity implements View.OnClickListener {

    public AppCompatEditText firstNameEdit, lastNameEdit, emailEdit, dobEdit, countryCodeEdit, phoneEdit, passwordEdit, genderEdit;
    /**
     * Created empty in each onCreate and filled only when proceed passes validation.
     */
    public SignUpModel signUpModel;
    public DatePickerFragment dobPickerFragment;
    public Dialog genderDialog;

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SignUpPersonalDetailsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_personal_details);
        signUpModel = new SignUpModel();
        firstNameEdit = findViewById(R.id.etFirstName);
        lastNameEdit = findViewById(R.id.etLastName);
        emailEdit = findViewById(R.id.etEmail);
        dobEdit = findViewById(R.id.etDob);
        countryCodeEdit = findViewById(R.id.etCountryCode);
        phoneEdit = findViewById(R.id.etPhone);
        passwordEdit = findViewById(R.id.etPassword);
        genderEdit = findViewById(R.id.etGender);

        // Email, password and both name fields get NoSpaceFilter; phone is left out.
        NoSpaceFilter.applyFilters(emailEdit, passwordEdit, firstNameEdit, lastNameEdit);
        findViewById(R.id.btnProceed).setOnClickListener(this);
        countryCodeEdit.setOnClickListener(this);
        dobEdit.setOnClickListener(this);
        genderEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.etCountryCode: {
                CountryPicker.Builder builder = new CountryPicker.Builder();
                builder.with(this);
                // Writes the picked entry's dial code into the country code field, unlike the
                // address screen, which uses the name.
                builder.listener(country -> countryCodeEdit.setText(country.getDialCode()));
                builder.sortBy(CountryPicker.SORT_BY_NAME);
                CountryPicker picker = builder.build();
                picker.showDialog(this);
                break;
            }

            // Any gender dialog still showing is dismissed before a new one opens, so at most one
            // is shown. The current field text and a SignUpPersonalDetailsListener go to
            // FormatUtils.showChoiceDialog.
            case R.id.etGender: {

                if (genderDialog != null && genderDialog.isShowing()) {
                    genderDialog.dismiss();
                }
                genderDialog = FormatUtils.showChoiceDialog(this, RecyclerViewHelper.getText(genderEdit), new SignUpPersonalDetailsListener(this));
                break;
            }

            case R.id.etDob: {
                // The picker's month is zero-based, so 1 is added, and month and day are
                // zero-padded. For example, year 1990, month 0, day 5 gives "1990-01-05".
                dobPickerFragment = DatePickerFragment.newInstance(true, (view1, year, month, dayOfMonth) -> {
                    NumberFormat df = new DecimalFormat("00");
                    dobEdit.setText(String.format(Locale.US, "%d-%s-%s", year, df.format(month + 1), df.format(dayOfMonth)));
                });
                dobPickerFragment.show(getSupportFragmentManager(), null);
                break;
            }

            case R.id.btnProceed: {

                // Each field is read once before the checks, and the same strings are later stored
                // in signUpModel.
                String firstName = RecyclerViewHelper.getText(firstNameEdit);
                String lastName = RecyclerViewHelper.getText(lastNameEdit);
                String email = RecyclerViewHelper.getText(emailEdit);
                String dob = RecyclerViewHelper.getText(dobEdit);
                String countryCode = RecyclerViewHelper.getText(countryCodeEdit);
                String phone = RecyclerViewHelper.getText(phoneEdit);
                String password = RecyclerViewHelper.getText(passwordEdit);
                String gender = RecyclerViewHelper.getText(genderEdit);

                if (AppHelper.isInvalidName(firstName)) {
                    showError(R.string.error_invalid_first_name);
                    firstNameEdit.requestFocus();
                    return;
                }

                if (AppHelper.isInvalidName(lastName)) {
                    showError(R.string.error_invalid_last_name);
                    lastNameEdit.requestFocus();
                    return;
                }

                if (AppHelper.isInvalidEmail(email)) {
                    showError(R.string.error_invalid_email);
                    emailEdit.requestFocus();
                    return;
                }

                // Date of birth and country code are filled by pickers, so their errors request no
                // focus.
                if (AppHelper.isBlank(dob)) {
                    showError(R.string.error_invalid_dob);
                    return;
                }

                if (AppHelper.isBlank(countryCode)) {
                    showError(R.string.error_invalid_country_code);
                    return;
                }

                if (AppHelper.isInvalidPhone(phone)) {
                    showError(R.string.error_invalid_phone_number);
                    phoneEdit.requestFocus();
                    return;
                }

                if (AppHelper.isInvalidPassword(password)) {
                    showError(R.string.error_invalid_password);
                    passwordEdit.requestFocus();
                    return;
                }

                if (AppHelper.isBlank(gender)) {
                    showError(R.string.error_invalid_gender);
                    return;
                }

                // The model is updated only after every check passes, so a failed attempt leaves
                // it untouched.
                signUpModel.setFirstName(firstName);
                signUpModel.setLastName(lastName);
                signUpModel.setEmail(email);
                signUpModel.setDob(dob);
                signUpModel.setCountryCode(countryCode);
                signUpModel.setPhone(phone);
                signUpModel.setPasword(password);

                // Opens the address step with the filled model under request code 100.
                startActivityForResult(SignUpAddressDetailsActivity.createIntent(this, signUpModel), 100);
                break;
            }

        }

    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
