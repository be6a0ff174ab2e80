/*
 * Handles an API answer for the service detail screen. On success it shows the server's text in a
 * message whose action closes the screen with RESULT_OK and its starting intent. Any failure goes
 * to the activity's handleError.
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
public class CancelledServiceCompleteWithPaymentCallback extends ApiCallback<ApiResponse> {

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
    public CancelledServiceCompleteWithPaymentCallback(ServiceDetailActivity activity, Context context) {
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
        // Unlike the sibling callbacks, a null data falls back to response.message rather than
        // throwing.
        String text = response.data != null ? response.data.toString(): response.message;
        // setResult runs before finish so the caller receives RESULT_OK with its original intent.
        activity.showMessageWithAction(text, () -> {
            // This lambda is not run by onSuccess itself; the screen closes when
            // showMessageWithAction invokes it.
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
