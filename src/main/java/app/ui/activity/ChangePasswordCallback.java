/*
 * Handles the change password reply: when the response reports success its message is shown in a
 * dialog whose OK logs the user out, otherwise the message is shown as an error, and request
 * failures go to the activity's handleError.
 */
package app.ui.activity;

import android.content.Context;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.activity.ChangePasswordActivity;
import com.elravo.user.retrofit.ApiError;

/**
 * {@link ApiCallback} which will handle api call result of change password api call
 */
public class ChangePasswordCallback extends ApiCallback<ApiResponse> {
    public final ChangePasswordActivity activity;

    public ChangePasswordCallback(ChangePasswordActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        if (response.success) {
            // Because an action is given, showMessageWithAction makes the dialog non-cancelable,
            // so logout happens only when OK is tapped.
            activity.showMessageWithAction(response.message, () -> activity.logout());
        } else {
            activity.showErrorMessage(response.message);
        }
    }

    @Override
    public void onError(ApiError error, Throwable t) {
        activity.handleError(error,t);
    }
}
