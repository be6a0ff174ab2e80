/*
 * Collects the current password and a new one, and lets an eye icon toggle whether the new
 * password is masked. On Save it checks both with AppHelper.isInvalidPassword before sending them
 * in one form request whose reply is handled by ChangePasswordCallback. The toggle state lives in
 * passwordHidden and is changed only by the icon's click handler.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.AppHelper;

import app.media.ApiClient;
import app.media.FormParams;
import app.ui.activity.BaseActivity;
import app.ui.activity.ChangePasswordCallback;
import app.util.RecyclerViewHelper;

import com.elravo.user.R;

/**
 * Sends the current and new password to changePassword. The request is made only after both fields
 * pass the AppHelper.isInvalidPassword check.
 */
public class ChangePasswordActivity extends BaseActivity {

    /**
     * Tracks only the state the toggle last applied. It starts false, so the first tap masks the
     * new password and shows the show-pass icon, whatever the layout set at first.
     */
    public boolean passwordHidden = false;
    public AppCompatImageView passwordToggle;
    public AppCompatEditText etCurrentPassword;
    public AppCompatEditText etNewPassword;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangePasswordActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_nav_change_password);

        passwordToggle = findViewById(R.id.ivShowHidePass);
        etCurrentPassword = findViewById(R.id.etCurrentPassword);
        etNewPassword = findViewById(R.id.etNewPassword);

        // Only etNewPassword is affected; the current password field keeps whatever masking the
        // layout gives it.
        passwordToggle.setOnClickListener(view -> {
            if (passwordHidden) {
                passwordHidden = false;
                passwordToggle.setImageResource(R.drawable.ic_hide_pass);
                etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordHidden = true;
                passwordToggle.setImageResource(R.drawable.ic_show_pass);
                etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text after the transformation changes, e.g.
            // at 8 for an eight-character password.
            etNewPassword.setSelection(etNewPassword.getText().toString().length());
        });

        findViewById(R.id.btnSave).setOnClickListener(view -> {
            String currentPassword = RecyclerViewHelper.getText(etCurrentPassword);
            String newPassword = RecyclerViewHelper.getText(etNewPassword);
            // The current password is checked first, so when both are invalid only its error shows
            // and focus goes there.
            if (AppHelper.isInvalidPassword(currentPassword)) {
                showError(R.string.error_invalid_current_password);
                etCurrentPassword.requestFocus();
            } else if (AppHelper.isInvalidPassword(newPassword)) {
                showError(R.string.error_invalid_new_password);
                etNewPassword.requestFocus();
            } else {
                // Both values are sent as RecyclerViewHelper.getText returned them; nothing
                // compares the new password with the current one.
                FormParams params = new FormParams.FormParamsBuilder()
                        .add("currPwd", currentPassword)
                        .add("newPwd", newPassword)
                        .build();

                // The activity is passed twice to the callback; nothing here closes the screen or
                // clears the fields.
                ApiClient.getService().changePassword(AppHelper.getAuthToken(), params.params).enqueue(new ChangePasswordCallback(this, this));
            }
        });
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
