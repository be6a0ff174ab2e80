/*
 * Handles the reply to a company details update. Any successful reply shows a confirmation whose
 * OK returns RESULT_OK with the activity's own intent and finishes the activity, and failures go
 * to handleError.
 */
package app.ui.activity;

import android.app.Activity;
import android.content.Context;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.R;
import com.elravo.user.activity.CompanyDetailActivity;
import com.elravo.user.retrofit.ApiError;

/**
 * {@link ApiCallback} which handled result of updating company details
 */
public class CompanyDetailCallback extends ApiCallback<ApiResponse> {
    public final CompanyDetailActivity activity;

    public CompanyDetailCallback(CompanyDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The success flag in the response is not checked. The dialog has an action, so it cannot
        // be cancelled and closes only through OK.
        activity.showErrorWithAction(R.string.text_success_message_company_details_updated,()->{
            activity.setResult(Activity.RESULT_OK,activity.getIntent());
            activity.finish();
        });
    }

    @Override
    public void onError(ApiError error, Throwable throwable) {
        activity.handleError(error,throwable);
    }
}
