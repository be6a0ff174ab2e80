package app.ui.activity;

import android.app.Activity;
import android.content.Context;

import app.util.AppHelper;

import app.media.ApiCallback;
import app.media.ApiResponse;
import app.ui.FormatUtils;

import com.elravo.user.R;
import com.elravo.user.activity.PersonalDetailsActivity;
import com.elravo.user.retrofit.ApiError;

/**
 * Callback for personal detail update
 */
public class PersonalDetailsUpdateCallback extends ApiCallback<ApiResponse> {

    /**
     * Activity
     */
    public final PersonalDetailsActivity activity;

    /**
     * First name
     */
    public final String firstName;

    /**
     * Last name
     */
    public final String lastName;

    /**
     * Email
     */
    public final String email;

    /**
     * Phone
     */
    public final String phone;

    /**
     * Country code text
     */
    public final String countryCodeText;

    /**
     * Date of birth
     */
    public final String dateOfBirth;

    /**
     * Gender
     */
    public final String genderValue;

    /**
     * Referral code
     */
    public final String referralCode;


    /**
     * Initializes class members
     *
     * @param activity        Activity
     * @param context         Context
     * @param firstName       First name
     * @param lastName        Last name
     * @param email           Email
     * @param phone           Phone
     * @param countryCodeText Country code text
     * @param dateOfBirth     Date of birth
     * @param genderValue     Gender
     * @param referralCode    Referral code
     */
    public PersonalDetailsUpdateCallback(
            PersonalDetailsActivity activity,
            Context context,
            String firstName,
            String lastName,
            String email,
            String phone,
            String countryCodeText,
            String dateOfBirth,
            String genderValue,
            String referralCode) {
        // The values are held from construction and copied into the user only once the server
        // reports success.
        super(context);
        this.activity = activity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.countryCodeText = countryCodeText;
        this.dateOfBirth = dateOfBirth;
        this.genderValue = genderValue;
        this.referralCode = referralCode;
    }


    /**
     * Called on success response code
     *
     * @param response Response
     */
    @Override
    public void onSuccess(ApiResponse response) {
        activity.user.setFirstname(firstName);
        activity.user.setLastname(lastName);
        activity.user.setEmail(email);
        activity.user.setPhone(phone);
        // The leading plus is stripped, so "+44" gives 44. Null text throws NullPointerException,
        // and empty or non-digit text such as "+4a" throws NumberFormatException.
        activity.user.setCountryCode(Integer.parseInt(countryCodeText.replace("+", "")));
        activity.user.setDob(dateOfBirth);
        // Gender is stored as the index that FormatUtils.genderIndex gives for the selected text.
        activity.user.setGender(FormatUtils.genderIndex(genderValue));
        activity.user.setReferralCode(referralCode);
        // The updated user is passed to AppHelper.saveUser before the message is shown.
        AppHelper.saveUser(activity.user);
        // The success text is shown through showErrorWithAction. setResult must run before finish,
        // or the caller does not receive RESULT_OK.
        activity.showErrorWithAction(R.string.text_success_message_personal_details_updated, () -> {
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
