/*
 * Collects an email address and requests a password reset for it. createIntent passes a non-empty
 * address that onCreate pre-fills into the field. On submit the text is checked with
 * AppHelper.isInvalidEmail, and only a valid address triggers the forgotPassword call, whose
 * outcome ForgotPasswordCallback handles.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.AppHelper;

import app.media.ApiClient;
import app.ui.NoSpaceFilter;
import app.ui.activity.BaseActivity;
import app.ui.activity.ForgotPasswordCallback;
import app.util.RecyclerViewHelper;

import com.elravo.user.R;

public class ForgotPasswordActivity extends BaseActivity {

    public AppCompatEditText emailField;

    public static Intent createIntent(Context context, String email) {
        Intent intent = new Intent(context, ForgotPasswordActivity.class);
        // A null or empty email adds no extra, so onCreate's hasExtra check leaves the field
        // blank.
        if (!TextUtils.isEmpty(email)) {
            intent.putExtra("extra_email_address", email);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        emailField = findViewById(R.id.etEmail);
        // NoSpaceFilter is applied before any pre-fill, so the pre-filled text passes through the
        // same filters.
        NoSpaceFilter.applyFilters(emailField);
        if (getIntent() != null && getIntent().hasExtra("extra_email_address")) {
            emailField.setText(getIntent().getStringExtra("extra_email_address"));
        }
        findViewById(R.id.btnSubmit).setOnClickListener(view -> {
            String email = RecyclerViewHelper.getText(emailField);
            // When AppHelper.isInvalidEmail returns true, the invalid-email error is shown and no request is sent.
            if (AppHelper.isInvalidEmail(email)) {
                showError(R.string.error_invalid_email);
            } else {
                ApiClient.getService().forgotPassword(email).enqueue(new ForgotPasswordCallback(this, this));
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
