package app.fragment;

import android.content.Context;
import android.content.Intent;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.activity.CreateNewProjectActivity;
import com.elravo.user.retrofit.ApiError;

/**
 * Opens the create-project screen with request code 101, so a RESULT_OK there reloads the
 * dashboard.
 */
public class CreateProjectCallback extends ApiCallback {
    public final DashboardFragment owner;

    public CreateProjectCallback(DashboardFragment fragment, Context context) {
        super(context);
        this.owner = fragment;
    }

    @Override
    public void onSuccess(Object data) {
        ApiResponse response = (ApiResponse) data;
        if (!owner.isAdded()) return;

        // response.data must be a non-null Boolean. Null throws NullPointerException on unboxing,
        // and any other type throws ClassCastException.
        boolean isPrepaid = (Boolean) response.data;
        Intent intent = CreateNewProjectActivity.createIntent(owner.context, isPrepaid);
        owner.startActivityForResult(intent, 101);
    }

    @Override
    public void onError(ApiError error, Throwable throwable) {
        if (!owner.isAdded()) return;
        owner.showApiError(error, throwable);
    }
}
