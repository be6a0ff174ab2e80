package app.ui.activity;

import android.content.Context;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.activity.AddCardActivity;
import com.elravo.user.activity.PartnerServiceActivity;
import com.elravo.user.retrofit.ApiError;

/**
 * Callback on partner service
 */
public class PartnerServiceCallback extends ApiCallback<ApiResponse> {

    /**
     * Activity instance
     */
    public final PartnerServiceActivity activity;


    /**
     * Initializes class members
     *
     * @param activity Activity instance
     * @param context  Context
     */
    public PartnerServiceCallback(PartnerServiceActivity activity, Context context) {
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
        // data must be a Boolean. A null value throws NullPointerException when it is unboxed
        // below.
        Boolean hasCard = (Boolean)response.data;
        // True shows the confirmation. False opens card entry with request code 101, whose result
        // returns to the activity.
        if (hasCard) activity.buildConfirmation();
        else activity.startActivityForResult(AddCardActivity.createIntent(activity, false), 101);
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
