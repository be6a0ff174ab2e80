/*
 * Lists the services a vendor offers and lets the user buy one. onCreate reads the Vendor that
 * createIntent put into the intent, binds the views and calls loadServices. loadServices posts the
 * vendor id and then either shows the list through showServices or shows an error with a retry
 * button. Picking a service stores it in selectedService and requests the user's history with a
 * PartnerServiceCallback. buildConfirmation, which onActivityResult calls for request code 101,
 * reads selectedService, so a service must be picked first. Confirming calls purchaseService, and
 * showSuccess ends the screen with RESULT_OK, while confirmDialog holds whichever dialog is open
 * so the next one can replace it.
 */
package com.elravo.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppHelper;

import app.adapter.ServiceAdapter;
import app.media.ApiCallback;
import app.media.ApiClient;
import app.media.ApiResponse;
import app.media.FormParams;
import app.ui.activity.BaseActivity;
import app.ui.activity.PartnerServiceCallback;

import com.elravo.user.R;
import com.elravo.user.model.vendor.Vendor;
import com.elravo.user.model.vendor.service.VendorService;
import com.elravo.user.model.vendor.service.VendorServiceListResponse;
import com.elravo.user.retrofit.ApiError;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Screen that handles the listing of available services that a partner provides
 */
public class PartnerServiceActivity extends BaseActivity implements View.OnClickListener, ServiceAdapter.OnServiceSelectedListener {

    /**
     * Read from the intent extra; its id is sent with both the list request and the purchase
     * request, and its first name fills the success message.
     */
    public Vendor vendor;

    /**
     * The last list handed to showServices; it may be null when the response carries no data.
     */
    public ArrayList<VendorService> services;
    public ServiceAdapter adapter;
    /**
     * Holds the confirmation or success dialog so dismissDialog can close it before another is
     * built.
     */
    public Dialog confirmDialog;

    public LinearLayout loadingLayout;
    public ProgressBar progressBar;
    public TextView retryButton;
    public RecyclerView recyclerView;
    public TextView infoText;

    /**
     * The service last tapped in the list; buildConfirmation and its OK button read it, so it has
     * to be set before either runs.
     */
    public VendorService selectedService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_service);

        // The key must match the one createIntent writes.
        if (getIntent() != null && getIntent().hasExtra("extra_partner_details"))
            this.vendor = getIntent().getParcelableExtra("extra_partner_details");
        else
            finish();

        findViewById(R.id.ivBack).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_partner_services);

        this.loadingLayout = findViewById(R.id.llLoadingOrErrorLayout);
        this.progressBar = findViewById(R.id.loadingProgressBar);
        this.infoText = findViewById(R.id.tvInfoText);
        this.retryButton = findViewById(R.id.tvRetry);
        this.recyclerView = findViewById(R.id.rvVendorServiceList);

        this.retryButton.setOnClickListener(this);

        // The list loads once on creation; later loads come only from the retry button.
        loadServices();
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.tvRetry:
                loadServices();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 101 with RESULT_OK opens the payment confirmation for selectedService;
        // any other result is ignored.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            buildConfirmation();
        }
    }

    /**
     * Resets the panel to its loading state first, so a retry after an error hides the retry
     * button and shows the spinner again until the callback answers.
     */
    public final void loadServices() {
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.retryButton.setVisibility(View.GONE);
        this.infoText.setText(R.string.text_loading);

        FormParams.FormParamsBuilder builder = new FormParams.FormParamsBuilder();
        builder.add("vendorid", this.vendor.getId());

        FormParams params = builder.build();

        // The answer arrives asynchronously; onSuccess passes the response data, which may be
        // null, to showServices.
        ApiClient.getService().getVendorServices(AppHelper.getAuthToken(), params.params)
                .enqueue(new ApiCallback<VendorServiceListResponse>(this, false) {
                    @Override
                    public void onSuccess(VendorServiceListResponse response) {
                        showServices(response.getData());
                    }

                    @Override
                    public void onError(ApiError error, Throwable t) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        retryButton.setVisibility(View.VISIBLE);

                        // A server error carries its own message; otherwise the text is derived
                        // from the throwable, for example a network failure.
                        if (error != null)
                            infoText.setText(error.getMessage());
                        else
                            infoText.setText(AppHelper.getErrorMessage(t));
                    }
                });
    }

    /**
     * A null or empty list shows the no-services text in the loading panel, with neither spinner
     * nor retry button. Otherwise the panel is hidden and a new adapter is attached, with this
     * activity as the selection listener.
     */
    public void showServices(ArrayList<VendorService> services) {
        this.services = services;

        if (this.services != null && this.services.size() > 0) {
            this.loadingLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);

            this.adapter = new ServiceAdapter(this.services, this);
            this.recyclerView.setAdapter(this.adapter);
        } else {
            this.progressBar.setVisibility(View.GONE);
            this.retryButton.setVisibility(View.GONE);
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            this.infoText.setText(R.string.text_no_partners_services_found);
        }
    }

    @Override
    public void onServiceSelected(VendorService service) {
        // Remembered for the confirmation dialog and the purchase.
        this.selectedService = service;

        ApiClient.getService().getUserHistory(AppHelper.getAuthToken())
                .enqueue(new PartnerServiceCallback(this, this));
    }


    /**
     * Does nothing when no dialog exists or the dialog is already closed.
     */
    public final void dismissDialog() {
        if (this.confirmDialog != null && this.confirmDialog.isShowing())
            this.confirmDialog.dismiss();
    }

    /**
     * The price text joins currency and price with a space, so currency "USD" and price 25 give
     * "USD 25". Any open dialog is closed first so only one is on screen. OK buys selectedService,
     * while Cancel or a tap outside only closes the dialog.
     */
    public final void buildConfirmation() {
        String price = String.format(Locale.US, "%s %s",
                selectedService.getCurrency(),
                selectedService.getPrice());

        dismissDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.text_payment_confirmation);
        builder.setMessage(String.format(getString(R.string.text_pafrtner_service_payment_confirmation_message), price));
        builder.setPositiveButton(R.string.text_ok, (dialog, which) -> purchaseService(selectedService.getId()));
        builder.setNegativeButton(R.string.text_cancel, null);
        builder.setCancelable(true);
        this.confirmDialog = builder.show();
    }

    /**
     * Builds the intent this screen expects, with the vendor under the extra key that onCreate
     * reads.
     */
    public static Intent createIntent(Context context, Vendor vendor) {
        Intent intent = new Intent(context, PartnerServiceActivity.class);
        intent.putExtra("extra_partner_details", vendor);
        return intent;
    }

    /**
     * Posts the vendor id and the chosen service id; success opens the success dialog and errors
     * go to handleError.
     */
    public void purchaseService(String serviceId) {
        FormParams.FormParamsBuilder builder = new FormParams.FormParamsBuilder();
        builder.add("vendorid", vendor.getId());
        builder.add("vendorserviceid", serviceId);

        FormParams params = builder.build();

        ApiClient.getService().buyVendorService(AppHelper.getAuthToken(), params.params)
                .enqueue(new ApiCallback<ApiResponse>(this) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        showSuccess(PartnerServiceActivity.this);
                    }

                    @Override
                    public void onError(ApiError error, Throwable t) {
                        handleError(error, t);
                    }
                });
    }

    /**
     * Takes the activity explicitly and closes any open dialog first. The dialog cannot be
     * cancelled, so OK is the only way out; it returns RESULT_OK with the original intent and
     * finishes the screen.
     */
    public static void showSuccess(PartnerServiceActivity activity) {
        activity.dismissDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.text_payment_successful);
        builder.setMessage(String.format(activity.getString(R.string.text_pafrtner_service_payment_successful_message),
                activity.vendor.getFirstname()));
        builder.setPositiveButton(R.string.text_ok, (dialog, which) -> {
            activity.setResult(RESULT_OK, activity.getIntent());
            activity.finish();
        });
        builder.setCancelable(false);
        activity.confirmDialog = builder.show();
    }
}
