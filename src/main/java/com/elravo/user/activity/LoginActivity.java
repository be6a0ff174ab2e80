/*
 * Signs a user in with email and password. Both fields block spaces, and sign-in checks the email
 * and then the password locally before sending the login request, whose result
 * LoginSuccessCallback handles. A tappable sign-up link opens the personal-details sign-up screen.
 * The forgot-password entry opens the reset screen, given the typed email only when that email
 * passes the same check.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.util.AppHelper;

import app.ui.activity.LoginSuccessCallback;
import app.ui.activity.BaseActivity;
import app.media.ApiClient;
import app.ui.NoSpaceFilter;
import app.util.RecyclerViewHelper;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import com.elravo.user.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public AppCompatEditText emailEditText;
    public AppCompatEditText passwordEditText;

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override

    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);

        emailEditText = findViewById(R.id.etEmail);
        passwordEditText = findViewById(R.id.etPassword);

        NoSpaceFilter.applyFilters(emailEditText, passwordEditText);

        findViewById(R.id.btnSignIn).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);

        AppCompatTextView signUpText = findViewById(R.id.tvSignUp);

        // The sign-up words inside tvSignUp become a link with no underline and the same dark blue
        // colour whether normal or pressed.
        Link signUp = new Link(getString(R.string.text_sign_up));
        signUp.setUnderlined(false);
        signUp.setTextColor(ContextCompat.getColor(this, R.color.darkBlue));
        signUp.setTextColorOfHighlightedLink(ContextCompat.getColor(this, R.color.darkBlue));
        // Sign-up opens with request code 101 and forgot password with 100. onActivityResult below
        // only calls super, so neither result is acted on here.
        signUp.setOnClickListener((Link.OnClickListener) it ->
                startActivityForResult(SignUpPersonalDetailsActivity.createIntent(this), 101)
        );

        // build() applies the added link to the text view; without it the text stays plain.
        LinkBuilder builder = LinkBuilder.Companion.on(signUpText);
        builder.addLink(signUp);
        builder.build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvForgotPassword:
                String email = RecyclerViewHelper.getText(emailEditText);
                // The typed email is passed to password reset only when the AppHelper.isInvalidEmail check that rejects
                // it at sign-in does not hold; otherwise null is passed.
                startActivityForResult(ForgotPasswordActivity.createIntent(this,
                        AppHelper.isInvalidEmail(email) ? null : email), 100);
                break;

            case R.id.btnSignIn:
                // Both values are read at tap time. email reuses the variable declared in the
                // forgot-password case.
                email = RecyclerViewHelper.getText(emailEditText);
                String password = RecyclerViewHelper.getText(passwordEditText);

                // Checks run email first, so at most one error shows per tap and focus moves to
                // the field that failed.
                if (AppHelper.isInvalidEmail(email)) {
                    showError(R.string.error_invalid_email);
                    emailEditText.requestFocus();
                } else if (AppHelper.isInvalidPassword(password)) {
                    showError(R.string.error_invalid_password);
                    passwordEditText.requestFocus();
                } else {

                    // Reached only with both fields valid. The call is queued asynchronously, and
                    // this activity is passed twice to the callback's constructor.
                    ApiClient.getService().login(email, password).enqueue(new

                            LoginSuccessCallback(this, this));
                }

                break;
        }
    }
}
