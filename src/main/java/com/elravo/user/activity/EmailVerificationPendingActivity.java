/*
 * Shows a screen saying email verification is still pending, with no input of its own. Pressing
 * back calls BaseActivity's logout instead of returning to the previous screen.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.activity.BaseActivity;

import com.elravo.user.R;

public class EmailVerificationPendingActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, EmailVerificationPendingActivity.class);
    }

    @Override
    public void onBackPressed() {
        logout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification_pending);
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return false;
    }
}
