/*
 * Edits a CompanyAddress handed in through the intent, or a blank one if none came, and returns it
 * to the caller. onCreate fills eight fields from the address, and the country field opens a
 * CountryPicker dialog that writes the chosen name into it. Submit checks the trimmed values in a
 * fixed order and stops at the first failure with a single error. When all checks pass, every
 * field is written back into the same CompanyAddress, which is put into the starting intent and
 * returned with RESULT_OK, so the caller also gets back extra_position and any other extra it
 * sent.
 */
package com.elravo.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.AppHelper;

import com.mukesh.countrypicker.CountryPicker;

import app.ui.activity.BaseActivity;
import app.ui.NoSpaceFilter;

import com.elravo.user.R;
import com.elravo.user.model.CompanyAddress;

public class CompanyDetailForServiceActivity extends BaseActivity implements View.OnClickListener {

    public AppCompatEditText companyNameInput, companyEmailInput, departmentInput, vatNumberInput,
            cityInput, postalCodeInput, countryInput, streetInput;

    /**
     * The address being edited. It is never null after onCreate, and it is the object handed back
     * to the caller.
     */
    public CompanyAddress companyAddress;

    /**
     * The address travels as a Parcelable extra, which onCreate reads back with getParcelableExtra
     * under the same key.
     */
    public static Intent newIntent(Context context, int position, CompanyAddress companyAddress) {
        Intent intent = new Intent(context, CompanyDetailForServiceActivity.class);
        intent.putExtra("extra_position", position);
        intent.putExtra("extra_company_details", companyAddress);
        return intent;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compant_detail_for_service);

        companyAddress = getIntent().getParcelableExtra("extra_company_details");

        // Without the extra a blank address is used, so the form opens empty and submit fills the
        // address from scratch.
        if (companyAddress == null) {
            companyAddress = new CompanyAddress();
        }

        findViewById(R.id.ivBack).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_company_details);

        companyNameInput = (AppCompatEditText) findViewById(R.id.etCompanyName);
        companyEmailInput = (AppCompatEditText) findViewById(R.id.etCompanyEmail);
        departmentInput = (AppCompatEditText) findViewById(R.id.etDepartment);
        vatNumberInput = (AppCompatEditText) findViewById(R.id.etVATNumber);
        streetInput = (AppCompatEditText) findViewById(R.id.etStreetHouseNumber);
        cityInput = (AppCompatEditText) findViewById(R.id.etCity);
        postalCodeInput = (AppCompatEditText) findViewById(R.id.etPostalCode);
        countryInput = (AppCompatEditText) findViewById(R.id.etCountry);

        // Only the email, VAT number and postal code fields go through NoSpaceFilter.
        AppCompatEditText[] noSpaceInputs = new AppCompatEditText[]{companyEmailInput, vatNumberInput, postalCodeInput};
        NoSpaceFilter.applyFilters(noSpaceInputs);

        countryInput.setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        // Getters of a blank address may return null, and TextView.setText shows null as empty
        // text.
        companyNameInput.setText(companyAddress.getCompanyname());
        companyEmailInput.setText(companyAddress.getCompanyemail());
        departmentInput.setText(companyAddress.getCompanydepartment());
        vatNumberInput.setText(companyAddress.getCompanyvatID());
        streetInput.setText(companyAddress.getCompanyshouse());
        cityInput.setText(companyAddress.getCompanycity());
        postalCodeInput.setText(companyAddress.getCompanypcode());
        countryInput.setText(companyAddress.getCompanycountry());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.etCountry:
                openCountryPicker();
                break;

            case R.id.btnSubmit:
                // All values are trimmed before they are checked and stored, so surrounding spaces
                // never reach the address.
                String companyName = companyNameInput.getText().toString().trim();
                String companyEmail = companyEmailInput.getText().toString().trim();
                String companyDepartment = departmentInput.getText().toString().trim();
                String companyVATNumber = vatNumberInput.getText().toString().trim();
                String streetHouseNumber = streetInput.getText().toString().trim();
                String city = cityInput.getText().toString().trim();
                String postalCode = postalCodeInput.getText().toString().trim();
                String country = countryInput.getText().toString().trim();

                // The checks run in this order: name, email, street, city, postal code, country,
                // and only the first failure is reported. Name, street, city and postal code need
                // two characters after trimming; for example, " 1 " becomes "1" and fails.
                // Department and VAT number are never checked and may be stored empty.
                if (AppHelper.isBlank(companyName) || companyName.length() < 2) {
                    showError(R.string.error_invalid_company_name);
                    companyNameInput.requestFocus();
                } else if (AppHelper.isInvalidEmail(companyEmail)) {
                    showError(R.string.error_invalid_company_email);
                    companyEmailInput.requestFocus();
                } else if (AppHelper.isBlank(streetHouseNumber) || streetHouseNumber.length() < 2) {
                    showError(R.string.error_invalid_street);
                    streetInput.requestFocus();
                } else if (AppHelper.isBlank(city) || city.length() < 2) {
                    // Unlike the other failures, the city and country errors do not move focus to
                    // their field.
                    showError(R.string.error_invalid_city_only);
                } else if (AppHelper.isBlank(postalCode) || postalCode.length() < 2) {
                    showError(R.string.error_invalid_postcode);
                    postalCodeInput.requestFocus();
                } else if (AppHelper.isBlank(country)) {
                    showError(R.string.error_invalid_country);
                } else {
                    // Fields are written only after every check passes, so a failed submit leaves
                    // the address unchanged.
                    companyAddress.setCompanyname(companyName);
                    companyAddress.setCompanyemail(companyEmail);
                    companyAddress.setCompanydepartment(companyDepartment);
                    companyAddress.setCompanyvatID(companyVATNumber);
                    companyAddress.setCompanyshouse(streetHouseNumber);
                    companyAddress.setCompanycity(city);
                    companyAddress.setCompanypcode(postalCode);
                    companyAddress.setCompanycountry(country);
                    // The starting intent is reused, so its original extras travel back with the
                    // result alongside the updated address.
                    Intent intent = getIntent();
                    intent.putExtra("extra_company_details", companyAddress);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * The builder is set up before the picker is built from it. The selection callback writes
     * into the country field.
     */
    public void openCountryPicker() {
        final Activity activity = this;
        CountryPicker.Builder builder = new CountryPicker.Builder();
        builder.with(activity);
        builder.sortBy(CountryPicker.SORT_BY_NAME);
        // Only the country's name is stored, so the submitted country value is that name text.
        builder.listener(country -> countryInput.setText(country.getName()));
        CountryPicker countryPicker = builder.build();
        countryPicker.showDialog(activity);
    }
}
