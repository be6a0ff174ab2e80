package app.ui.activity;

import android.app.Activity;
import android.content.Context;

import app.util.AppHelper;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.R;
import com.elravo.user.activity.AddressDetailsActivity;
import com.elravo.user.retrofit.ApiError;

/**
 * Callback for address details update
 */
public class AddressDetailsUpdateCallback extends ApiCallback<ApiResponse> {

    /**
     * Activity
     */
    public final AddressDetailsActivity activity;

    /**
     * House number
     */
    public final String houseNumber;

    /**
     * Street
     */
    public final String street;

    /**
     * City
     */
    public final String city;

    /**
     * Postal code
     */
    public final String postalCode;

    /**
     * Country
     */
    public final String country;


    /**
     * Initializes class members
     *
     * @param activity    Activity
     * @param context     Context
     * @param houseNumber House number
     * @param street      Street
     * @param city        City
     * @param postalCode  Postal code
     * @param country     Country
     */
    public AddressDetailsUpdateCallback(
            AddressDetailsActivity activity,
            Context context,
            String houseNumber,
            String street,
            String city,
            String postalCode,
            String country) {
        // The address values are held from construction and copied into the user only once the
        // server reports success.
        super(context);
        this.activity = activity;
        this.houseNumber = houseNumber;
        this.street = street;
        this.city = city;
        this.postalCode = postalCode;
        this.country = country;
    }


    /**
     * Called on success response code
     *
     * @param response Response
     */
    @Override
    public void onSuccess(ApiResponse response) {
        activity.user.sethNumber(houseNumber);
        activity.user.setStreet(street);
        activity.user.setCity(city);
        activity.user.setPostalCode(postalCode);
        activity.user.setCountry(country);
        // The updated user is passed to AppHelper.saveUser before the message is shown.
        AppHelper.saveUser(activity.user);
        // The success text is shown through showErrorWithAction. setResult must run before finish,
        // or the caller does not receive RESULT_OK with the original intent.
        activity.showErrorWithAction(R.string.text_success_message_address_details_updated, () -> {
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            activity.finish();
        });
    }


    /**
     * Called on error response code
     *
     * @param error     Error
     * @param throwable Throwable
     */
    @Override
    public void onError(ApiError error, Throwable throwable) { activity.handleError(error, throwable); }
}
