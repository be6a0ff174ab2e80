package app.ui.activity;

import android.app.Activity;
import android.content.Context;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.activity.AddCardActivity;
import com.elravo.user.retrofit.ApiError;

/**
 * Handles the server reply to adding or updating a card with a Stripe token id.
 */
public class AddCardResultCallback extends ApiCallback<ApiResponse> {

    /**
     * Activity
     */
    public final AddCardActivity activity;


    /**
     * Initializes class members
     *
     * @param activity Activity
     * @param context  Context
     */
    public AddCardResultCallback(AddCardActivity activity, Context context) {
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
        // before finish.
        activity.showMessageWithAction(response.data.toString(), () -> {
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
