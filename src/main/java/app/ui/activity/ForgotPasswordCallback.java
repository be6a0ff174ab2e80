/*
 * Handles the forgot password reply by showing the response data in a dialog whose OK finishes the
 * activity; failures go to handleError.
 */
package app.ui.activity;

import android.content.Context;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.activity.ForgotPasswordActivity;
import com.elravo.user.retrofit.ApiError;

/**
 * {@link ApiCallback} which will handle api call result of forgot password api call
 */
public class ForgotPasswordCallback extends ApiCallback<ApiResponse> {
    public final ForgotPasswordActivity activity;

    public ForgotPasswordCallback(ForgotPasswordActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // With an action given, the dialog cannot be cancelled, so the screen closes only when OK
        // is tapped.
        activity.showMessageWithAction(response.data.toString(), () -> activity.finish());
    }

    @Override
    public void onError(ApiError error, Throwable t) {
        activity.handleError(error,t);
    }
}
