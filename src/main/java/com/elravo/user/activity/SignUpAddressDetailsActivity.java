/*
 * Second sign-up step. It takes the SignUpModel filled on the personal details screen and collects
 * address fields plus optional invite, referral and campaign codes. When the user proceeds, the
 * fields are checked in order, merged with the personal data into FormParams and sent to the
 * register endpoint, whose reply goes to SignUpAddressCallback. City comes from a Places
 * autocomplete overlay that returns through onActivityResult with request code 1. Country comes
 * from a CountryPicker dialog. The terms text carries clickable terms and privacy links, and the
 * checkbox must be ticked before registering.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.media.ApiClient;
import app.media.FormParams;
import app.ui.NoSpaceFilter;
import app.ui.FormatUtils;
import app.ui.activity.BaseActivity;
import app.ui.activity.SignUpAddressCallback;

import app.util.AppHelper;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.mukesh.countrypicker.CountryPicker;

import app.util.RecyclerViewHelper;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.elravo.user.R;
import com.elravo.user.model.SignUpModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SignUpAddressDetailsActivity extends BaseActivity implements View.OnClickListener {

    public AppCompatCheckBox termsCheckBox;
    public AppCompatEditText streetEdit, houseNoEdit, cityEdit, postalCodeEdit, countryEdit;
    public AppCompatEditText inviteCodeEdit, referralCodeEdit, campaignCodeEdit, userReferralCodeEdit;
    /**
     * Personal details carried from the previous step. Its fields are read only when the register
     * request is built.
     */
    public SignUpModel signUpModel;

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    public static Intent createIntent(Context context, SignUpModel signUpModel) {
        Intent intent = new Intent(context, SignUpAddressDetailsActivity.class);
        intent.putExtra("extra_sign_up_data", signUpModel);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_address_details);
        signUpModel = getIntent().getParcelableExtra("extra_sign_up_data");
        termsCheckBox = findViewById(R.id.cbTermsAndConditions);
        streetEdit = findViewById(R.id.etStreet);
        houseNoEdit = findViewById(R.id.etHouseNo);
        cityEdit = findViewById(R.id.etCity);
        postalCodeEdit = findViewById(R.id.etPostalCode);
        countryEdit = findViewById(R.id.etCountry);
        inviteCodeEdit = findViewById(R.id.etInviteCode);
        referralCodeEdit = findViewById(R.id.etReferralCode);
        campaignCodeEdit = findViewById(R.id.etCampaignCode);
        userReferralCodeEdit = findViewById(R.id.etUserReferralCode);

        // The four code fields and the postal code get NoSpaceFilter; street, house number, city
        // and country do not.
        NoSpaceFilter.applyFilters(inviteCodeEdit, referralCodeEdit, campaignCodeEdit, userReferralCodeEdit, postalCodeEdit);
        findViewById(R.id.btnProceed).setOnClickListener(this);
        // The city and country fields route taps to onClick, which opens the matching picker.
        cityEdit.setOnClickListener(this);
        countryEdit.setOnClickListener(this);

        AppCompatTextView tvTerms = findViewById(R.id.tvTermsAndConditions);
        // The terms and privacy entries each pair a string resource with a callback that opens its
        // page. Both get darkBlue for the text and highlight colours and no underline, and are then
        // applied to tvTerms together.
        Link terms = new Link(getString(R.string.text_terms_conditions));
        Link privacy = new Link(getString(R.string.text_privacy_policy));

        terms.setUnderlined(false);
        terms.setTextColor(ContextCompat.getColor(this, R.color.darkBlue));
        terms.setTextColorOfHighlightedLink(ContextCompat.getColor(this, R.color.darkBlue));
        terms.setOnClickListener((Link.OnClickListener) t -> openTermsAndConditions());

        privacy.setUnderlined(false);
        privacy.setTextColor(ContextCompat.getColor(this, R.color.darkBlue));
        privacy.setTextColorOfHighlightedLink(ContextCompat.getColor(this, R.color.darkBlue));
        privacy.setOnClickListener((Link.OnClickListener) t -> openPrivacyPolicy());

        List<Link> linkItems = new ArrayList<>();
        linkItems.add(terms);
        linkItems.add(privacy);

        // Builds the link spans on tvTerms after both links are fully configured, so their colours
        // and listeners are applied.
        LinkBuilder linkTextBuilder = LinkBuilder.Companion.on(tvTerms);
        linkTextBuilder.addLinks(linkItems);
        linkTextBuilder.build();

    }

    @Override
    public void onClick(View view) {

        // Clicks refused by FormatUtils.allowClick() are dropped before any branch runs, the
        // register call included.
        if (!FormatUtils.allowClick()) return;

        switch (view.getId()) {

            case R.id.etCountry: {

                showCountryPicker();
                break;
            }

            case R.id.etCity: {

                showCityPicker();
                break;
            }

            case R.id.btnProceed: {

                // Texts are read once up front so that validation and the request use the same
                // values.
                String street = RecyclerViewHelper.getText(streetEdit);
                String houseNo = RecyclerViewHelper.getText(houseNoEdit);
                String city = RecyclerViewHelper.getText(cityEdit);
                String postalCode = RecyclerViewHelper.getText(postalCodeEdit);
                String country = RecyclerViewHelper.getText(countryEdit);
                String inviteCode = RecyclerViewHelper.getText(inviteCodeEdit);
                String referralCode = RecyclerViewHelper.getText(referralCodeEdit);
                String campaignCode = RecyclerViewHelper.getText(campaignCodeEdit);
                String userReferralCode = RecyclerViewHelper.getText(userReferralCodeEdit);

                // Checks run in screen order and stop at the first failure, showing its error.
                // Street, city and postal code need at least two characters; house number and
                // country only have to pass AppHelper.isBlank.
                if (AppHelper.isBlank(street) || street.length() < 2) {
                    showError(R.string.error_invalid_street);
                    streetEdit.requestFocus();
                    return;
                }

                if (AppHelper.isBlank(houseNo)) {
                    showError(R.string.error_invalid_house_no);
                    houseNoEdit.requestFocus();
                    return;
                }

                // City and country failures only show an error and request no focus, since those
                // fields are filled by pickers.
                if (AppHelper.isBlank(city) || city.length() < 2) {
                    showError(R.string.error_invalid_city);
                    return;
                }

                if (AppHelper.isBlank(postalCode) || postalCode.length() < 2) {
                    showError(R.string.error_invalid_postcode);
                    postalCodeEdit.requestFocus();
                    return;
                }

                if (AppHelper.isBlank(country)) {
                    showError(R.string.error_invalid_country);
                    return;
                }

                // Registration also needs the terms checkbox ticked; this is checked only after
                // every field passes.
                if (!termsCheckBox.isChecked()) {
                    showError(R.string.error_accept_terms_privacy);
                    return;
                }

                // Personal data from signUpModel and the address entered here go into one form.
                // The optional codes are added even when empty.
                FormParams.FormParamsBuilder builder = new FormParams.FormParamsBuilder();
                builder.add("firstname", signUpModel.getFirstName());
                builder.add("lastname", signUpModel.getLastName());
                builder.add("email", signUpModel.getEmail());
                builder.add("password", signUpModel.getPasword());
                builder.add("phone", signUpModel.getPhone());
                builder.add("countryCode", signUpModel.getCountryCode());
                builder.add("dob", signUpModel.getDob());
                builder.add("gender", signUpModel.getGender());
                builder.add("h_number", houseNo);
                builder.add("street", street);
                builder.add("city", city);
                builder.add("postal_code", postalCode);
                builder.add("country", country);
                builder.add("invitation_code", inviteCode);
                builder.add("referralcode", referralCode);
                builder.add("usercampaigncode", campaignCode);
                builder.add("userreferralcode", userReferralCode);
                FormParams formParams = builder.build();

                // The activity is passed to SignUpAddressCallback twice, and the callback handles
                // the register response.
                ApiClient.getService().register(formParams.params).enqueue(new SignUpAddressCallback(this, this));
                break;
            }

            case R.id.tvTermsAndConditions: {

                termsCheckBox.setChecked(!termsCheckBox.isChecked());
                break;
            }

        }
    }

    public void showCountryPicker() {

        // The picked entry's name goes into the country field. The personal details screen uses
        // its dial code for the country code field instead.
        CountryPicker.Builder builder = new CountryPicker.Builder();
        builder.with(this);
        builder.listener(country -> countryEdit.setText(country.getName()));
        builder.sortBy(CountryPicker.SORT_BY_NAME);

        CountryPicker picker = builder.build();
        picker.showDialog(this);

    }

    /**
     * Opens the Places autocomplete overlay limited to cities, asking only for ID and NAME.
     * Request code 1 must match the check in onActivityResult.
     */
    public void showCityPicker() {

        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME);
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).setTypeFilter(TypeFilter.CITIES)
                .build(this);
        startActivityForResult(intent, 1);
    }

    /**
     * Only request code 1 is handled. On OK the place name goes into the city field, and on
     * RESULT_ERROR the status message is shown. Any other result, such as a cancel, leaves the
     * field as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Only NAME is used here, although ID was requested as well.
                Place place = Autocomplete.getPlaceFromIntent(intent);
                cityEdit.setText(place.getName());
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(intent);
                String message = status.getStatusMessage();
                showErrorMessage(message);
            }
        }
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
