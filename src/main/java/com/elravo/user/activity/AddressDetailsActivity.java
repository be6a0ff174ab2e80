/*
 * Loads the current user's street, house number, city, postcode and country into five fields that
 * start disabled, and lets the edit icon switch them into an editable mode with a Save button. In
 * edit mode, tapping the city field opens a places autocomplete limited to cities, whose chosen
 * name comes back through onActivityResult. Tapping the country field opens a country list dialog.
 * Save checks the five texts in order and, when all pass, sends them with the user's role in one
 * request whose reply goes to AddressDetailsUpdateCallback. setEditMode is the one place that ties
 * field enabling, icon visibility and click listeners together.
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

import app.media.ApiClient;
import app.media.FormParams;
import app.ui.FormatUtils;
import app.ui.NoSpaceFilter;
import app.ui.activity.AddressDetailsUpdateCallback;
import app.ui.activity.BaseActivity;
import app.util.RecyclerViewHelper;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.elravo.user.R;
import com.elravo.user.model.User;

import java.util.Arrays;
import java.util.List;

/**
 * Shows the user's stored address read-only. The edit icon makes the fields editable and reveals
 * Save, which posts all five values to updateMobile.
 */
public class AddressDetailsActivity extends BaseActivity implements View.OnClickListener {
    public AppCompatEditText etStreet;
    public AppCompatEditText etHouseNo;
    public AppCompatEditText etCity;
    public AppCompatEditText etPostalCode;

    public AppCompatEditText etCountry;
    /**
     * Read from AppHelper in onCreate; its role is sent with every save, so onClick relies on
     * onCreate having run first.
     */
    public User user;

    public static Intent createIntent(Context context) {
        return new Intent(context, AddressDetailsActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the one showCityPicker passes to startActivityForResult, and other
        // codes are ignored. A cancelled pick, being neither OK nor error, leaves the city field
        // unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(intent);
                // Only the place name goes into the field, so the value later sent as city is that
                // display name.
                etCity.setText(place.getName());
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                String statusMessage = Autocomplete.getStatusFromIntent(intent).getStatusMessage();
                showErrorMessage(statusMessage);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Returns without acting when FormatUtils.allowClick rejects the click, so no validation
        // or request runs for that tap.
        if (!FormatUtils.allowClick()) {
            return;
        }
        switch (view.getId()) {
            // Save, city and country clicks arrive only while edit mode is on, because
            // setEditMode(false) detaches those listeners.
            case R.id.btnSave: {

                String street = RecyclerViewHelper.getText(etStreet);
                String houseNumber = RecyclerViewHelper.getText(etHouseNo);
                String city = RecyclerViewHelper.getText(etCity);
                String postcode = RecyclerViewHelper.getText(etPostalCode);
                String country = RecyclerViewHelper.getText(etCountry);

                // The checks run in field order and stop at the first failure, so one tap shows at
                // most one error. Street, city and postcode need at least 2 characters. House
                // number and country need only pass AppHelper.isBlank.
                if (AppHelper.isBlank(street) || street.length() < 2) {
                    showError(R.string.error_invalid_street);
                    etStreet.requestFocus();
                } else if (AppHelper.isBlank(houseNumber)) {
                    showError(R.string.error_invalid_house_no);
                    etHouseNo.requestFocus();
                } else if (AppHelper.isBlank(city) || city.length() < 2) {
                    // City and country errors move no focus; in edit mode those fields open
                    // pickers when clicked.
                    showError(R.string.error_invalid_city);
                } else if (AppHelper.isBlank(postcode) || postcode.length() < 2) {
                    showError(R.string.error_invalid_postcode);
                    etPostalCode.requestFocus();
                } else if (AppHelper.isBlank(country)) {
                    showError(R.string.error_invalid_country);
                } else {

                    // The keys are the form field names sent to updateMobile. "street" carries
                    // the value read from etStreet.
                    FormParams params = new FormParams.FormParamsBuilder()
                            .add("h_number", houseNumber)
                            .add("street", street)
                            .add("city", city)
                            .add("postal_code", postcode)
                            .add("country", country)
                            .add("role", user.getRole())
                            .build();

                    // The same activity is passed twice to the callback, together with the five
                    // checked values; nothing on screen changes here before the reply.
                    ApiClient.getService().updateMobile(AppHelper.getAuthToken(), params.params)
                            .enqueue(new AddressDetailsUpdateCallback(this,this, houseNumber, street, city, postcode, country));
                }
                break;
            }
            case R.id.ivEdit:
                // Nothing in this class turns edit mode off again.
                setEditMode(true);
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.etCity:
                showCityPicker();
                break;
            case R.id.etCountry:
                showCountryPicker();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_details);

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivEdit).setOnClickListener(this);
        findViewById(R.id.ivEdit).setVisibility(View.VISIBLE);
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_address_details);

        etStreet = findViewById(R.id.etStreet);
        etHouseNo = findViewById(R.id.etHouseNo);
        etCity = findViewById(R.id.etCity);
        etPostalCode = findViewById(R.id.etPostalCode);
        etCountry = findViewById(R.id.etCountry);

        NoSpaceFilter.applyFilters(etPostalCode);
        // Called before the fields are filled, so the screen starts read-only with Save hidden and
        // the picker listeners detached.
        setEditMode(false);

        user = AppHelper.getCurrentUser();
        etStreet.setText(user.getStreet());
        etHouseNo.setText(user.gethNumber());
        etCity.setText(user.getCity());
        etPostalCode.setText(user.getPostalCode());
        etCountry.setText(user.getCountry());
    }

    public void showCountryPicker() {
        com.mukesh.countrypicker.CountryPicker.Builder builder = new com.mukesh.countrypicker.CountryPicker.Builder();
        builder.with(this);
        // The listener writes the picked country's name, so the country sent on Save is that name
        // as displayed.
        builder.listener(item -> etCountry.setText(item.getName()));
        builder.sortBy(com.mukesh.countrypicker.CountryPicker.SORT_BY_NAME);

        builder.build().showDialog(this);
    }

    public void showCityPicker() {
        // NAME is the field onActivityResult reads from the returned place.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME);
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                .setTypeFilter(TypeFilter.CITIES)
                .build(this);
        // Code 1 must match the check in onActivityResult, or the picked city would be ignored.
        startActivityForResult(intent, 1);
    }

    /**
     * Turning it on shows Save and hides the edit icon, and turning it off does the reverse.
     * Setting the listeners to null when off is what keeps the city and country fields from
     * opening pickers in read-only mode, even though they stay on screen.
     */
    public final void setEditMode(boolean on) {
        findViewById(R.id.ivEdit).setVisibility(on ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnSave).setVisibility(on ? View.VISIBLE : View.GONE);

        etStreet.setEnabled(on);
        etHouseNo.setEnabled(on);
        etCity.setEnabled(on);
        etPostalCode.setEnabled(on);
        etCountry.setEnabled(on);

        // The right-side icons mark country and city as pickers; 0 removes the drawable in
        // read-only mode.
        etCountry.setCompoundDrawablesWithIntrinsicBounds(0, 0, on ? R.drawable.ic_arrow_drop_down : 0, 0);
        etCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, on ? R.drawable.ic_my_location : 0, 0);
        etCountry.setOnClickListener(on ? this : null);
        etCity.setOnClickListener(on ? this : null);
        findViewById(R.id.btnSave).setOnClickListener(on ? this : null);
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

}
