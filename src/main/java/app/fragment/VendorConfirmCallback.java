/*
 * Shows the vendor confirmation dialog once the server has recorded a vendor click. Any dialog
 * held in the fragment's dialog field is dismissed and replaced by the new one, whose message
 * depends on whether payatnoah is 0. OK passes the vendor to onVendorConfirmed, and a failed
 * request is reported through the fragment's showApiError instead.
 */
package app.fragment;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.R;
import com.elravo.user.model.vendor.Vendor;
import com.elravo.user.retrofit.ApiError;

public class VendorConfirmCallback extends ApiCallback<ApiResponse> {

  public final MeetOurPartnersFragment fragment;
  public final Vendor vendor;

  public VendorConfirmCallback(MeetOurPartnersFragment fragment, Context context, Vendor vendor) {
    super(context);
    this.fragment = fragment;
    this.vendor = vendor;
  }

  @Override
  public void onSuccess(ApiResponse data) {
    if (fragment.dialog != null && fragment.dialog.isShowing()) {
      fragment.dialog.dismiss();
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
    int message = vendor.getPayatnoah() == 0 ?
        R.string.text_partner_confirmation_for_webview :
        R.string.text_partner_confirmation_for_pay_at_noah;

    builder.setMessage(message);
    builder.setPositiveButton(R.string.text_ok, (dialog, which) -> {
      fragment.onVendorConfirmed(vendor, dialog, which);
    });
    builder.setCancelable(true);
    fragment.dialog = builder.show();
  }

  @Override
  public void onError(ApiError error, Throwable t) {
    this.fragment.showApiError(error, t);
  }
}
