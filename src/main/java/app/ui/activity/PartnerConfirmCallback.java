package app.ui.activity;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.R;
import com.elravo.user.activity.PartnerDetailActivity;
import com.elravo.user.retrofit.ApiError;

/**
 * Partner confirm callback
 */
public class PartnerConfirmCallback extends ApiCallback<ApiResponse> {

    /**
     * Activity instance
     */
    public final PartnerDetailActivity activity;


    /**
     * Initializes class members
     *
     * @param activity Activity instance
     * @param context  Context
     */
    public PartnerConfirmCallback(PartnerDetailActivity activity, Context context) {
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
        // Any dialog already showing is dismissed first, so the new one replaces it instead of
        // stacking on top.
        if (activity.dialog != null && activity.dialog.isShowing()) activity.dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A getPayatnoah value of 0 selects the webview text. Any other value selects the pay-at
        // text.
        builder.setMessage(activity.vendor.getPayatnoah() == 0 ? R.string.text_partner_confirmation_for_webview: R.string.text_partner_confirmation_for_pay_at_noah);
        // The OK button forwards the dialog and button index to activity.onContactConfirmed.
        builder.setPositiveButton(R.string.text_ok, (dialogInterface, i) -> activity.onContactConfirmed(dialogInterface, i));
        builder.setCancelable(true);
        // The built dialog is kept in dialog so a later success can dismiss it first.
        activity.dialog = builder.show();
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
