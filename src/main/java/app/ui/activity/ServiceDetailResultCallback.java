/*
 * Handles an API answer for the service detail screen. On success it shows the returned data as
 * text, with an action that ends the screen with RESULT_OK. Errors are left to the activity's
 * handleError.
 */
package app.ui.activity;

import android.app.Activity;
import android.content.Context;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.activity.ServiceDetailActivity;
import com.elravo.user.retrofit.ApiError;

/**
 * Service detail result callback
 */
public class ServiceDetailResultCallback extends ApiCallback<ApiResponse> {

    /**
     * Activity
     */
    public final ServiceDetailActivity activity;


    /**
     * Initializes class members
     *
     * @param activity Activity
     * @param context  Context
     */
    public ServiceDetailResultCallback(ServiceDetailActivity activity, Context context) {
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
        // response.data must be non-null, since its toString is the shown message. setResult runs
        // before finish so the caller gets RESULT_OK.
        activity.showMessageWithAction(response.data.toString(), () -> {
            // This lambda is handed to showMessageWithAction, so the screen closes only when that
            // method invokes it.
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
