/*
 * Handles the reply to creating or editing an event or feed post. The response data is always
 * shown as a toast, and only a successful response returns RESULT_OK to the caller and finishes
 * the screen. Request failures go to handleError.
 */
package app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.activity.CreateEventOrFeedActivity;
import com.elravo.user.retrofit.ApiError;

/**
 * {@link ApiCallback} which handles method when we create or edit event or feed
 */
public class CreateEventOrFeedCallback extends ApiCallback<ApiResponse> {
    public final CreateEventOrFeedActivity activity;

    public CreateEventOrFeedCallback(CreateEventOrFeedActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The toast shows the response data whether or not the request succeeded.
        Toast.makeText(activity, response.data.toString(), Toast.LENGTH_SHORT).show();
        // On failure the activity stays open, so the form remains on screen after the toast.
        if (response.success) {
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            activity.finish();
        }
    }

    @Override
    public void onError(ApiError error, Throwable t) {
        activity.handleError(error, t);
    }
}
