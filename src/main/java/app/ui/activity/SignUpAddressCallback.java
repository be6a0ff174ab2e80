package app.ui.activity;

import android.content.Context;

import app.util.AppHelper;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.activity.EmailVerificationPendingActivity;
import com.elravo.user.activity.SignUpAddressDetailsActivity;
import com.elravo.user.model.User;
import com.elravo.user.retrofit.ApiError;

/**
 * Callback for address - step 2 in sign up process
 */
public class SignUpAddressCallback extends ApiCallback<ApiResponse> {

    /**
     * Activity
     */
    public final SignUpAddressDetailsActivity activity;


    /**
     * Initializes class members
     *
     * @param activity Activity
     * @param context  Context
     */
    public SignUpAddressCallback(SignUpAddressDetailsActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }


    /**
     * Called on success response code
     *
     * @param response Response
     */
    @Override
    public void onSuccess(ApiResponse response) {
        // data is converted to a User, which is then passed to AppHelper.saveUser.
        User user = response.convertData(User.class);
        AppHelper.saveUser(user);
        activity.startActivity(EmailVerificationPendingActivity.createIntent(activity));
        // finishAffinity also closes the earlier sign-up screens below this one in the task, so
        // back cannot return into sign-up.
        activity.finishAffinity();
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
