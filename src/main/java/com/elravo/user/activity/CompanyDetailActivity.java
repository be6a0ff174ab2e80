/*
 * Shows the signed-in user's company details read from AppHelper.getCurrentUser() and lets only
 * the company code be changed. The screen starts read-only. The edit icon calls setEditMode(true),
 * which enables the code field, shows the save button and wires it and the allowance field to
 * onClick. Save runs verifyInput, which sends the trimmed code and the user's role to ApiClient's
 * updateMobile call, and CompanyDetailCallback handles the reply. The allowance field's handler
 * builds a single-choice dialog from FormatUtils.yesNoOptions and routes picks and cancels through
 * CompanyDetailListener.
 */
package com.elravo.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.AppHelper;

import app.ui.activity.BaseActivity;
import app.ui.activity.CompanyDetailCallback;
import app.ui.activity.CompanyDetailListener;
import app.media.ApiClient;
import app.media.FormParams;
import app.ui.FormatUtils;
import app.ui.NoSpaceFilter;

import com.elravo.user.R;
import com.elravo.user.model.User;
import com.elravo.user.model.profile.Company;
import com.elravo.user.model.profile.PCompany;

public class CompanyDetailActivity extends BaseActivity implements View.OnClickListener {

    public AppCompatEditText companyNameInput, companyEmailInput, companyCodeInput,
            allowanceInput, remainingAllowanceInput;
    public User user;
    /**
     * Holds the last allowance dialog shown, so that opening a new one can first dismiss one that
     * is still visible.
     */
    public Dialog allowanceDialog;

    public static Intent newIntent(Context context) {
        return new Intent(context, CompanyDetailActivity.class);
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivEdit).setOnClickListener(this);
        findViewById(R.id.ivEdit).setVisibility(View.VISIBLE);
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_company_details);

        companyNameInput = (AppCompatEditText) findViewById(R.id.etCompanyName);
        companyEmailInput = (AppCompatEditText) findViewById(R.id.etCompanyEmail);
        companyCodeInput = (AppCompatEditText) findViewById(R.id.etCompanyCode);
        allowanceInput = (AppCompatEditText) findViewById(R.id.etAllowance);
        remainingAllowanceInput = (AppCompatEditText) findViewById(R.id.etRemainingAllowance);


        // Only the email and code fields go through NoSpaceFilter; the name and allowance fields
        // are left as they are.
        AppCompatEditText[] noSpaceInputs = new AppCompatEditText[]{
                this.companyEmailInput, this.companyCodeInput };

        NoSpaceFilter.applyFilters(noSpaceInputs);
        // Must run after the fields are looked up above, since setEditMode calls setEnabled on
        // each of them and would throw a NullPointerException on an unset field.
        setEditMode(false);
        // The user is dereferenced at once with no null check, so this screen expects a current
        // user to exist.
        user = AppHelper.getCurrentUser();

        // With no pCompany, the name, email, code and allowance fields keep whatever the layout
        // holds, and the name also needs the nested Company. The code comes from the user, not
        // from pCompany.
        if (user.getpCompany() != null) {
            PCompany pCompany = user.getpCompany();
            if (pCompany.getCompany() != null) {
                Company company = pCompany.getCompany();
                companyNameInput.setText(company.getName());
            }
            companyEmailInput.setText(pCompany.getEmail());
            companyCodeInput.setText(user.getInvitationCode());
            // Cleared so that openAllowanceDialog finds an empty value and opens with no item
            // pre-checked.
            allowanceInput.setText("");
        }

        // With no wallet, the remaining allowance shows the literal "0".
        if (user.getWallet() != null) {
            remainingAllowanceInput.setText(user.getWallet().getAllowanceForDisplay());
        } else {
            remainingAllowanceInput.setText("0");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.ivEdit:
                setEditMode(true);
                break;

            // The allowance field and the save button only get this listener while editing, so
            // these two cases are reached only in edit mode.
            case R.id.etAllowance:
                openAllowanceDialog();
                break;

            case R.id.btnSave:
                verifyInput();
                break;
        }
    }

    /**
     * Trims the code and needs at least two characters to remain. For example, " A " trims to "A",
     * which has length 1, so the error shows, the field takes focus and no request is sent.
     */
    private void verifyInput() {
        String companyCode = this.companyCodeInput.getText().toString().trim();

        if (AppHelper.isBlank(companyCode) || companyCode.length() < 2) {
            showError(R.string.error_invalid_company_code);
            companyCodeInput.requestFocus();
            return;
        }

        FormParams.FormParamsBuilder builder = new FormParams.FormParamsBuilder();
        builder.add("invitation_code", companyCode);
        // The role is read again from AppHelper.getCurrentUser(), not from the user field set in
        // onCreate.
        builder.add("role", AppHelper.getCurrentUser().getRole());

        // The call is asynchronous and this method does not leave edit mode, so anything that
        // happens after the reply is up to CompanyDetailCallback.
        ApiClient.getService().updateMobile(AppHelper.getAuthToken(), builder.build().params)
                .enqueue(new CompanyDetailCallback(this, this));
    }


    private void openAllowanceDialog() {
        if (allowanceDialog != null && allowanceDialog.isShowing()) allowanceDialog.dismiss();
        String currentInputAllowance = allowanceInput.getText().toString().trim();
        FormatUtils.DialogOwner listener = new CompanyDetailListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Two separate arrays are made: the first is shown in the dialog and passed on with picks,
        // and the second is only used to match the current text.
        final String[] userInputAllowanceList = FormatUtils.yesNoOptions();
        final String[] selectedAllowanceList = FormatUtils.yesNoOptions();

        // -1 leaves every item unchecked. Matching ignores case, so a field holding the first
        // option in any letter case gives 0 and the second option gives 1; any other text stays at
        // -1.
        int indexAllowance = -1;
        if (!TextUtils.isEmpty(currentInputAllowance)) {
            if (currentInputAllowance.equalsIgnoreCase(selectedAllowanceList[0])) {
                indexAllowance = 0;
            } else if (currentInputAllowance.equalsIgnoreCase(selectedAllowanceList[1])) {
                indexAllowance = 1;
            }
        }

        // Each pick hands the displayed array, the listener, the dialog and the chosen index to
        // FormatUtils.onChoiceSelected.
        DialogInterface.OnClickListener itemListener = (dialog, which) ->
                FormatUtils.onChoiceSelected(userInputAllowanceList, listener, dialog, which);
        // Single-choice list with the current value pre-checked
        builder.setSingleChoiceItems(userInputAllowanceList, indexAllowance, itemListener);
        builder.setNegativeButton(R.string.text_cancel, (dialog, which) ->
                FormatUtils.onChoiceDismissed(listener, dialog, which));

        final Dialog dialog = builder.create();
        // A touch outside cancels the dialog without going through the Cancel button, so
        // onChoiceDismissed runs only when the button is pressed.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        allowanceDialog = dialog;
    }

    /**
     * The name, email and allowance fields are disabled in both modes; only the code field follows
     * the flag. The edit icon and the save button are always shown in opposite states.
     */
    public final void setEditMode(boolean editing) {
        findViewById(R.id.ivEdit).setVisibility(editing ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnSave).setVisibility(editing ? View.VISIBLE : View.GONE);

        companyNameInput.setEnabled(false);
        companyEmailInput.setEnabled(false);
        companyCodeInput.setEnabled(editing);
        allowanceInput.setEnabled(false);

        // A resource id of 0 means no drawable, so the drop-down arrow appears only while editing.
        allowanceInput.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                editing ? R.drawable.ic_arrow_drop_down : 0, 0);

        // Passing null removes the listeners set by an earlier setEditMode(true).
        allowanceInput.setOnClickListener(editing ? this : null);
        findViewById(R.id.btnSave).setOnClickListener(editing ? this : null);
    }
}
