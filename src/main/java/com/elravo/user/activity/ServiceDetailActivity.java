/*
 * Shows one service of a project with its price breakdown and status, and lets the user act on it:
 * upgrade the plan, edit the billed company, raise a dispute, cancel, mark complete with or
 * without payment, or rate. createIntent passes the screen type and two parcelable models, and
 * onCreate binds them to views and dims the actions the service status rules out. Actions that
 * need another screen come back through onActivityResult under request code 100 for the plan or
 * 101 for the company. The others confirm in a dialog, then post form parameters with the auth
 * token through ApiClient. confirmDialog, disputeDialogHelper and ratingDialogHelper hold the
 * dialogs that onClick dismisses before it builds a new one.
 */
package com.elravo.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;

import app.ui.activity.BaseActivity;
import app.ui.activity.CancelledServiceCompleteWithPaymentCallback;
import app.ui.activity.ServiceDetailCallback;
import app.ui.activity.ServiceDetailResultCallback;
import app.dialog.RatingDialog;
import app.dialog.ReasonDialog;
import app.media.ApiCallback;
import app.media.ApiClient;
import app.media.ApiResponse;
import app.media.FormParams;
import app.ui.FormatUtils;

import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.model.CompanyAddress;
import com.elravo.user.model.Service;
import com.elravo.user.model.project.detail.ProjectDetail;
import com.elravo.user.model.project.detail.Rating;
import com.elravo.user.model.project.detail.ServiceData;
import com.elravo.user.retrofit.ApiError;

public class ServiceDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Chooses only the title. "ACTIVE" is the default, and any unlisted value keeps the
     * active-service title.
     */
    public String screenType = "ACTIVE";

    public TextView serviceNameView;
    public TextView serviceDateView;
    public TextView bookedOnView;
    public TextView categoryView;
    public TextView statusView;
    public TextView amountView;

    public TextView companyBilledView;
    public TextView hoursChargedLabel;
    public TextView hoursChargedView;
    public TextView vatLabel;
    public TextView discountLabel;
    public TextView discountView;
    public TextView allowanceLabel;
    public TextView allowanceView;
    public TextView creditLabel;
    public TextView creditView;
    public TextView vatView;
    public TextView totalView;

    /**
     * Action row. Which of these stay enabled depends on the status switch in onCreate and on the
     * package type.
     */
    public TextView markCompleteView;
    public TextView upgradeView;
    public TextView raiseDisputeView;
    public TextView cancelView;
    public TextView giveRatingView;

    /**
     * Amount due rounded to cents in onCreate. Zero or less sends the no-payment completion
     * requests; anything above zero sends the payment ones.
     */
    public double totalDue = 0;

    /**
     * Both models come from the launching intent and are dereferenced without checks throughout,
     * so createIntent must be given non-null values.
     */
    public ProjectDetail projectDetail;
    public ServiceData serviceData;
    /**
     * Holds the last cancel or mark-complete confirmation so dismissDialog can close it before a
     * new one opens.
     */
    public Dialog confirmDialog;

    /**
     * Each helper keeps the dialog it is showing in its dialog field. onClick calls dismissDialog
     * on the helper before storing a newly built dialog there.
     */
    public ReasonDialog disputeDialogHelper;
    public RatingDialog ratingDialogHelper;

    /**
     * ProjectDetail and ServiceData travel as parcelables, and onCreate reads them back with
     * getParcelableExtra under the same keys.
     */
    public static Intent createIntent(Context context, String screenType, ProjectDetail projectDetail, ServiceData serviceData){
        Intent intent = new Intent(context, ServiceDetailActivity.class);
        intent.putExtra("extra_screen_type", screenType);
        intent.putExtra("extra_project_detail", projectDetail);
        intent.putExtra("extra_service_data", serviceData);
        return intent;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);

        // Missing extras keep the field defaults: screenType stays ACTIVE and both models stay
        // null.
        if (getIntent() != null) {
            if (getIntent().hasExtra("extra_screen_type")) {
                screenType = getIntent().getStringExtra("extra_screen_type");
            }
            if (getIntent().hasExtra("extra_project_detail")) {
                projectDetail = getIntent().getParcelableExtra("extra_project_detail");
            }
            if (getIntent().hasExtra("extra_service_data")) {
                serviceData = getIntent().getParcelableExtra("extra_service_data");
            }
        }

        disputeDialogHelper = new ReasonDialog();
        ratingDialogHelper = new RatingDialog();

        findViewById(R.id.ivBack).setOnClickListener(this);

        int title = R.string.text_active_service_details;
        switch (screenType) {
            case "PAST":
                title = R.string.text_past_dervice_details;
                break;
            case "PENDING_RATINGS":
                title = R.string.text_pending_rating_service_details;
                break;
            case "PENDING_PAYMENTS":
                title = R.string.text_pending_payment_service_details;
                break;
        }
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(title);

        serviceNameView = (TextView) findViewById(R.id.tvServiceName);
        serviceDateView = (TextView) findViewById(R.id.tvServiceDate);
        bookedOnView = (TextView) findViewById(R.id.tvBookedOn);
        categoryView = (TextView) findViewById(R.id.tvCategory);
        statusView = (TextView) findViewById(R.id.tvStatus);
        amountView = (TextView) findViewById(R.id.tvAmount);

        companyBilledView = (TextView) findViewById(R.id.tvCompanyBilled);

        hoursChargedLabel = (TextView) findViewById(R.id.tvHoursChargedLabel);
        hoursChargedView = (TextView) findViewById(R.id.tvHoursCharged);
        vatLabel = (TextView) findViewById(R.id.tvVatLabel);
        discountLabel = (TextView) findViewById(R.id.tvDiscountLabel);
        discountView = (TextView) findViewById(R.id.tvDiscount);
        allowanceLabel = (TextView) findViewById(R.id.tvAllowanceLabel);
        allowanceView = (TextView) findViewById(R.id.tvAllowance);
        creditLabel = (TextView) findViewById(R.id.tvCreditLabel);
        creditView = (TextView) findViewById(R.id.tvCredit);
        vatView = (TextView) findViewById(R.id.tvVat);
        totalView = (TextView) findViewById(R.id.tvTotal);

        markCompleteView = (TextView) findViewById(R.id.tvMarkAsComplete);
        upgradeView = (TextView) findViewById(R.id.tvUpgradeService);
        raiseDisputeView = (TextView) findViewById(R.id.tvRaiseDispute);
        cancelView = (TextView) findViewById(R.id.tvCancelService);
        giveRatingView = (TextView) findViewById(R.id.tvGiveRating);

        // Each action view and the info icon route to onClick below, which switches on the view
        // id.
        markCompleteView.setOnClickListener(this);
        giveRatingView.setOnClickListener(this);
        raiseDisputeView.setOnClickListener(this);
        upgradeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        findViewById(R.id.ivInfo).setOnClickListener(this);

        // Sets the booked package type as the service's selected plan before any plan name is read
        // from that service.
        serviceData.getService().setSelectedPlan(serviceData.getPackageType());

        serviceNameView.setText(serviceData.getService().getName());
        // The service date comes from the project, while booked-on is the service's own creation
        // time.
        serviceDateView.setText(FormatUtils.formatIsoDate(projectDetail.getServiceDate()));
        bookedOnView.setText(FormatUtils.formatIsoDate(serviceData.getCreatedAt()));
        categoryView.setText(serviceData.getService().getPlanName());

        // bindPriceSummary fills the price views and returns the amount due. That amount is kept,
        // in whole cents as the total shows it, because it later chooses between the payment and
        // no-payment completion requests.
        totalDue = Math.round(FormatUtils.bindPriceSummary(serviceData, amountView, hoursChargedLabel, hoursChargedView,
                discountLabel, discountView, allowanceLabel, allowanceView, creditLabel, creditView,
                vatLabel, vatView, totalView) * 100) / 100.0;

        // The status code maps to a label resource here, and the same code drives the action
        // switch below.
        statusView.setText(FormatUtils.getStatusLabelRes(serviceData.getStatus()));

        // The company-billed row appears only for company-paid services. Its edit icon and click
        // handling are set after the status switch.
        companyBilledView.setVisibility(serviceData.isPaidbycompany()
                ? View.VISIBLE : View.GONE);

        // Each case dims the actions that cannot apply. disableViews only ever disables, so later
        // calls in this method add to what a case already turned off. Statuses without a case
        // leave every action enabled. Example: status 7 relabels mark complete as pay fee but
        // keeps it enabled, and onClick answers status 7 with the cancelled-service completion
        // requests.
        switch (serviceData.getStatus()) {
            case 0:
            case 1:
                // disable mark as complete and give rating options
                disableViews(markCompleteView, giveRatingView);
                break;

            case 9:
                // disable mark as complete and give rating options
                disableViews(markCompleteView, giveRatingView);
                break;

            case 2:
                // disable give rating button
                disableViews(giveRatingView);

                // allow mark complete all options
                break;

            case 3:
                // fallthrough
            case 4:
                // fallthrough
            case 5:
                // disable all options but give rating
                markCompleteView.setText(R.string.text_completed);
                disableViews(markCompleteView, upgradeView, raiseDisputeView, cancelView);

                // allow give rating options
                break;

            case 6:
                // disable editing
                markCompleteView.setText(R.string.text_pay_fee);
                disableViews(markCompleteView, upgradeView, raiseDisputeView, cancelView);
                break;

            case 7:
                // disable editing
                markCompleteView.setText(R.string.text_pay_fee);
                disableViews(upgradeView, raiseDisputeView, cancelView);

                // allow give rating options
                break;

            case 8:
                // disable all options
                disableViews(markCompleteView, upgradeView, raiseDisputeView, cancelView, giveRatingView);
        }

        // The billed company can be edited only while the status is 0, 1, 2 or 9. In that case the
        // row gets an edit icon and opens the company screen under request code 101; otherwise the
        // icon and the listener are removed.
        if (serviceData.getStatus() == 0 || serviceData.getStatus() == 1
                || serviceData.getStatus() == 2 || serviceData.getStatus() == 9) {
            // edit options
            companyBilledView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_edit_ffffff, 0, 0, 0);
            companyBilledView.setOnClickListener(this);
        } else {
            companyBilledView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            companyBilledView.setOnClickListener(null);
        }

        // With a rating already stored, the same button reads as view rating, and the dialog built
        // in onClick shows that rating read-only.
        if (serviceData.getRating() != null) {
            giveRatingView.setText(R.string.text_view_rating);
        }

        // Package type 2 turns off upgrade whatever the status, on top of the switch above.
        if (serviceData.getPackageType() == 2) {
            disableViews(upgradeView);
        }
    }

    /**
     * Disabled views no longer receive clicks, and the half alpha greys them out. Nothing in this
     * class enables a view again, so actions only ever get turned off while the screen is open.
     */
    public final void disableViews(TextView... views) {
        for (TextView view : views) {
            view.setEnabled(false);
            view.setAlpha(0.5f);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 comes from the plan screen started by tvUpgradeService. A missing plan extra
        // reads as -1, and then nothing is sent.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null) {
                int plan = data.getIntExtra("extra_plan_selected", -1);
                if (plan != -1) {
                    FormParams.FormParamsBuilder builder = new FormParams.FormParamsBuilder();
                    builder.add("orderId", projectDetail.getId());
                    builder.add("packageType", plan);
                    builder.add("serviceId", serviceData.getService().getId());

                    FormParams params = builder.build();
                    ApiClient.getService().upgradeService(AppHelper.getAuthToken(), params.params)
                            .enqueue(new ServiceDetailResultCallback(this, this));
                }
            }
        } else if (requestCode == 101) {
            // Request 101 comes from the company screen opened by the billed-company row. The
            // returned CompanyAddress is sent field by field, with department and VAT id added
            // through addOptional.
            if (resultCode == RESULT_OK && data != null) {
                CompanyAddress company = data.getParcelableExtra("extra_company_details");

                FormParams.FormParamsBuilder builder = new FormParams.FormParamsBuilder();
                builder.add("companycity", company.getCompanycity());
                builder.add("companycountry", company.getCompanycountry());
                builder.addOptional("companydepartment", company.getCompanydepartment(), true);
                builder.add("companyemail", company.getCompanyemail());
                builder.add("companyname", company.getCompanyname());
                builder.add("companypcode", company.getCompanypcode());
                builder.add("companyshouse", company.getCompanyshouse());
                builder.addOptional("companyvatID", company.getCompanyvatID(), true);
                builder.add("orderId", projectDetail.getId());
                builder.add("serviceId", serviceData.getService().getId());

                FormParams params = builder.build();
                ApiClient.getService().updateCompanyAddress(AppHelper.getAuthToken(), params.params)
                        .enqueue(new ServiceDetailCallback(this, this));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // FormatUtils.allowClick gates every click here, back included; when it answers false the
        // tap is dropped.
        if (!FormatUtils.allowClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.ivInfo:
                // The VAT value and label live on the service data, so they are copied onto the
                // Service before it goes to the plan details screen. tvUpgradeService does the
                // same copy.
                Service service = serviceData.getService();
                service.setServiceVat(serviceData.getServiceVat());
                service.setServiceVatLabel(serviceData.getServiceVatLabel());

                startActivity(ServicePlanDetailsActivity.createIntent(this, service));
                break;

            case R.id.tvCompanyBilled:
                // The company screen gets 0 and the current company address. Its answer returns in
                // onActivityResult under request code 101.
                startActivityForResult(CompanyDetailForServiceActivity.newIntent(
                        this, 0, serviceData.getCompanyaddress()), 101);
                break;

            case R.id.tvRaiseDispute: {
                // The dispute dialog submits through raiseDispute.
                ReasonDialog.ReasonListener listener = this::raiseDispute;
                // Any earlier dispute dialog is dismissed before the new one replaces it in
                // disputeDialogHelper.dialog.
                disputeDialogHelper.dismissDialog();
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_raise_dispute, null);
                // The platform AlertDialog is named in full because the androidx AlertDialog is
                // imported; the rating and confirmation dialogs use the androidx one.
                android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
                dialogBuilder.setView(dialogView);
                dialogBuilder.setCancelable(true);
                dialogView.findViewById(R.id.ivClose).setOnClickListener(target -> disputeDialogHelper.onCloseClicked(target));
                AppCompatEditText etComment = (AppCompatEditText) dialogView.findViewById(R.id.etComment);
                // The comment box offers a done action and starts sentences with capitals; the
                // rating dialog below sets up its comment box the same way.
                etComment.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etComment.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                dialogView.findViewById(R.id.btnSubmit)
                        .setOnClickListener(target -> ReasonDialog.onSubmitClicked(etComment, this, listener, target));
                disputeDialogHelper.dialog = dialogBuilder.create();
                disputeDialogHelper.dialog.setCanceledOnTouchOutside(true);
                disputeDialogHelper.dialog.setCancelable(true);
                disputeDialogHelper.dialog.show();
                break;
            }

            case R.id.tvUpgradeService:
                // This assigns the variable declared in the ivInfo case, since all cases of a
                // switch share one scope.
                service = serviceData.getService();
                service.setServiceVat(serviceData.getServiceVat());
                service.setServiceVatLabel(serviceData.getServiceVatLabel());
                // The current package type is passed in, and the chosen plan returns under request
                // code 100.
                startActivityForResult(ServicePlanDetailsActivity.createIntentWithPlan(this,
                        serviceData.getPackageType(), service),100);
                break;

            case R.id.tvGiveRating: {
                Rating rating = serviceData.getRating();
                RatingDialog.RatingListener listener = this::submitRating;
                // As with disputes, an earlier rating dialog is closed before a new one is stored
                // in the helper.
                ratingDialogHelper.dismissDialog();
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_rate_service, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setView(dialogView);
                dialogBuilder.setCancelable(true);
                dialogView.findViewById(R.id.ivClose).setOnClickListener(target -> ratingDialogHelper.onCloseClicked(target));
                AppCompatRatingBar ratingBar = (AppCompatRatingBar) dialogView.findViewById(R.id.ratingBar);
                AppCompatEditText etComment = (AppCompatEditText) dialogView.findViewById(R.id.etComment);
                etComment.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etComment.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                Button submitButton = (AppCompatButton) dialogView.findViewById(R.id.btnSubmit);
                // An existing rating is shown but cannot be changed, and the submit button reads
                // as close. onSubmitRating receives the same rating object.
                if (rating != null) {
                    // existing rating is shown read-only
                    ratingBar.setRating(rating.getRating());
                    ratingBar.setIsIndicator(true);
                    etComment.setText(rating.getFeedback());
                    etComment.setFocusable(false);
                    etComment.setFocusableInTouchMode(false);
                    etComment.setHint("");
                    submitButton.setText(R.string.text_close);
                }
                submitButton.setOnClickListener(
                        target -> ratingDialogHelper.onSubmitRating(rating, etComment, ratingBar, this, listener, target));
                // The dialog is kept in ratingDialogHelper so submitRating can dismiss it once the
                // server answers.
                ratingDialogHelper.dialog = dialogBuilder.create();
                ratingDialogHelper.dialog.setCanceledOnTouchOutside(true);
                ratingDialogHelper.dialog.setCancelable(true);
                ratingDialogHelper.dialog.show();
                break;
            }

            case R.id.tvCancelService:
                // show cancel service dialog
                dismissDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.text_cancel_service);
                builder.setMessage(R.string.text_cancle_service_confimation_message);
                // Only the yes button sends cancelService with the order and service ids; no, or
                // cancelling the dialog, just closes it.
                builder.setPositiveButton(R.string.text_yes, (DialogInterface dialog, int which) -> {
                    FormParams.FormParamsBuilder formParamsBuilder = new FormParams.FormParamsBuilder();
                    formParamsBuilder.add("orderId", projectDetail.getId());
                    formParamsBuilder.add("serviceId", serviceData.getService().getId());

                    FormParams params = formParamsBuilder.build();
                    ApiClient.getService().cancelService(AppHelper.getAuthToken(), params.params).enqueue(new ServiceDetailResultCallback(this, this));
                });
                builder.setNegativeButton(R.string.text_no, null);
                builder.setCancelable(true);
                confirmDialog = builder.show();
                break;

            case R.id.tvMarkAsComplete:
                // Mark complete acts only for status 2 and status 7. For every other status the
                // click does nothing.
                if (serviceData.getStatus() == 2) {
                    dismissDialog();
                    final String title;
                    final String message;
                    // Example: a due of 0.004 was rounded to 0.0 in onCreate, so it gets this
                    // no-payment text, while 0.006 became 0.01 and asks for payment.
                    if (totalDue <= 0) {
                        title = getString(R.string.text_are_you_sure);
                        message = getString(R.string.text_service_complete_confirmation_message);
                    } else {
                        title = getString(R.string.text_payment_confirmation);
                        // The payment message is filled with the total and the trimmed VAT label
                        // exactly as shown on screen, so the user confirms the displayed figure.
                        message = String.format(getString(R.string.text_payment_confirmation_message),
                                totalView.getText().toString(), vatLabel.getText().toString().trim());
                    }
                    builder = new AlertDialog.Builder(this);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.text_ok, (DialogInterface dialog, int which) -> {
                        // totalDue is read again when OK is pressed. It is set only in onCreate,
                        // so it gives the same branch that chose the message.
                        if (totalDue <= 0) {
                            FormParams.FormParamsBuilder formParamsBuilder = new FormParams.FormParamsBuilder();
                            formParamsBuilder.add("orderId", projectDetail.getId());
                            formParamsBuilder.add("serviceId", serviceData.getService().getId());
                            formParamsBuilder.add("consultantId", projectDetail.getConsultant().getId());
                            formParamsBuilder.add("projectId", projectDetail.getProjectId());
                            // With nothing to pay, completion still sends the three payment
                            // fields, each with the fixed value done.
                            formParamsBuilder.add("paypal_id", "done");
                            formParamsBuilder.addOptional("paypal_email", "done", true);
                            formParamsBuilder.add("paypal_payerid", "done");

                            FormParams params = formParamsBuilder.build();
                            ApiClient.getService().completeService(AppHelper.getAuthToken(), params.params).enqueue(new ServiceDetailResultCallback(this, this));
                        } else {
                            FormParams.FormParamsBuilder formParamsBuilder = new FormParams.FormParamsBuilder();
                            formParamsBuilder.add("orderId", projectDetail.getId());
                            formParamsBuilder.add("serviceId", serviceData.getService().getId());
                            formParamsBuilder.add("consultantId", projectDetail.getConsultant().getId());
                            formParamsBuilder.add("projectId", projectDetail.getProjectId());

                            FormParams params = formParamsBuilder.build();
                            // With an amount due, the payment fields are left out and
                            // completeServiceWithPayment is called instead.
                            ApiClient.getService().completeServiceWithPayment(AppHelper.getAuthToken(), params.params).enqueue(new ServiceDetailResultCallback(this, this));
                        }
                    });
                    builder.setNegativeButton(R.string.text_cancel, null);
                    builder.setCancelable(true);
                    confirmDialog = builder.show();
                } else if (serviceData.getStatus() == 7) {
                    dismissDialog();
                    final String title;
                    final String message;
                    if (totalDue <= 0) {
                        title = getString(R.string.text_are_you_sure);
                        message = getString(R.string.text_service_complete_confirmation_message);
                    } else {
                        title = getString(R.string.text_payment_confirmation);
                        message = String.format(getString(R.string.text_payment_confirmation_message_cancelled),
                                totalView.getText().toString(), vatLabel.getText().toString().trim());
                    }
                    builder = new AlertDialog.Builder(this);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.text_ok, (DialogInterface dialog, int which) -> {
                        if (totalDue <= 0) {
                            FormParams.FormParamsBuilder formParamsBuilder = new FormParams.FormParamsBuilder();
                            formParamsBuilder.add("orderId", projectDetail.getId());
                            formParamsBuilder.add("serviceId", serviceData.getService().getId());
                            formParamsBuilder.add("consultantId", projectDetail.getConsultant().getId());
                            formParamsBuilder.add("projectId", projectDetail.getProjectId());
                            formParamsBuilder.add("paypal_id", "done");
                            formParamsBuilder.addOptional("paypal_email", "done", true);
                            formParamsBuilder.add("paypal_payerid", "done");

                            FormParams params = formParamsBuilder.build();
                            ApiClient.getService().completeCancelledService(AppHelper.getAuthToken(), params.params).enqueue(new ServiceDetailResultCallback(this, this));
                        } else {
                            FormParams.FormParamsBuilder formParamsBuilder = new FormParams.FormParamsBuilder();
                            formParamsBuilder.add("orderId", projectDetail.getId());
                            formParamsBuilder.add("serviceId", serviceData.getService().getId());
                            formParamsBuilder.add("consultantId", projectDetail.getConsultant().getId());
                            formParamsBuilder.add("projectId", projectDetail.getProjectId());

                            FormParams params = formParamsBuilder.build();
                            // Unlike the other completion branches, this one answers through
                            // CancelledServiceCompleteWithPaymentCallback.
                            ApiClient.getService().completeCancelledServiceWithPayment(AppHelper.getAuthToken(), params.params).enqueue(new CancelledServiceCompleteWithPaymentCallback(this, this));
                        }
                    });
                    builder.setNegativeButton(R.string.text_cancel, null);
                    builder.setCancelable(true);
                    confirmDialog = builder.show();
                }
                break;
        }
    }

    /**
     * Does nothing when no confirmation has been shown yet or it is already closed.
     */
    public final void dismissDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Called by the dispute dialog's submit with the entered reason. On success it closes that
     * dialog and shows the response data as text, keeping this screen open and setting no result;
     * errors go to handleError.
     */
    public final void raiseDispute(String reason) {
        FormParams.FormParamsBuilder formBuilder = new FormParams.FormParamsBuilder();
        formBuilder.add("orderId", projectDetail.getId());
        formBuilder.add("serviceId", serviceData.getService().getId());
        formBuilder.add("reason", reason);

        FormParams params = formBuilder.build();
        ApiClient.getService().raiseDispute(AppHelper.getAuthToken(), params.params)
                .enqueue(new ApiCallback<ApiResponse>(this) {

                    @Override
                    public void onSuccess(ApiResponse response) {
                        disputeDialogHelper.dismissDialog();
                        // response.data is turned into text with toString, so whatever the server
                        // returns there becomes the message.
                        showMessageWithAction(response.data.toString(), null);
                    }

                    @Override
                    public void onError(ApiError error, Throwable t) {
                        handleError(error, t);
                    }
                });
    }

    /**
     * Called by the rating dialog's submit with the comment and the star value, which is sent as
     * the float it arrives as. On success the dialog closes, and the action passed to
     * showMessageWithAction sets RESULT_OK with the launching intent and finishes the screen.
     */
    public final void submitRating(String feedback, float rating) {
        FormParams.FormParamsBuilder formBuilder = new FormParams.FormParamsBuilder();
        formBuilder.add("orderId", projectDetail.getId());
        formBuilder.add("serviceId", serviceData.getService().getId());
        formBuilder.add("rating", rating);
        formBuilder.add("feedback", feedback);
        formBuilder.add("consultantId", projectDetail.getConsultant().getId());
        formBuilder.add("projectId", projectDetail.getProjectId());

        FormParams params = formBuilder.build();
        ApiClient.getService().rateService(AppHelper.getAuthToken(), params.params)
                .enqueue(new ApiCallback<ApiResponse>(this) {

                    @Override
                    public void onSuccess(ApiResponse response) {
                        ratingDialogHelper.dismissDialog();
                        showMessageWithAction(response.data.toString(), () -> {
                            setResult(RESULT_OK, getIntent());
                            finish();
                        });
                    }

                    @Override
                    public void onError(ApiError error, Throwable t) {
                        handleError(error, t);
                    }
                });
    }
}
