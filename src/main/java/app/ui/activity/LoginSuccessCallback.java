package app.ui.activity;

import android.content.Context;

import app.util.AppHelper;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.activity.HomeActivity;
import com.elravo.user.activity.LoginActivity;
import com.elravo.user.retrofit.ApiError;

/**
 * Login callback
 */
public class LoginSuccessCallback extends ApiCallback<ApiResponse> {

    /**
     * Activity
     */
    public final LoginActivity activity;


    /**
     * Initializes class members
     *
     * @param activity Activity
     * @param context  Context
     */
    public LoginSuccessCallback(LoginActivity activity, Context context) {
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
        // The returned user is handed to AppHelper.saveUser before the home screen opens.
        AppHelper.saveUser(response.user);
        activity.startActivity(HomeActivity.createIntent(activity));
        // Finishing removes login from the back stack, so back does not return to it.
        activity.finish();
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
