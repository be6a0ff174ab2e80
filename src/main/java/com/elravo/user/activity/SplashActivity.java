/*
 * Decides where the app starts. With no stored token, login opens after a two-second delay. With a
 * token, the current user is fetched. Success saves the user through AppHelper and opens home, and
 * any error falls back to goToLogin. Every path finishes the splash, so it does not stay in the
 * back stack.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.media.ApiCallback;
import app.media.ApiClient;
import app.media.ApiResponse;
import app.ui.activity.BaseActivity;

import app.util.AppHelper;

import com.elravo.user.MyApplication;
import com.elravo.user.R;
import com.elravo.user.model.User;
import com.elravo.user.retrofit.ApiError;

public class SplashActivity extends BaseActivity {

    /** Runs the delayed open of login; what it still holds is dropped when the splash goes. */
    private final Handler handler = new Handler();

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        checkRememberedUser();
    }

    private void checkRememberedUser() {
        String token = AppHelper.getToken();
        if (TextUtils.isEmpty(token)) {
            // A delay of 2000 ms keeps the splash on screen before login when nobody is
            // remembered.
            handler.postDelayed(this::goToLogin, 2000);
        } else {
            // A stored token skips the delay and goes straight to the server check.
            fetchCurrentUser(token);
        }
    }

    public void fetchCurrentUser(String token) {
        ApiClient.getService().getCurrentUser(token)
                .enqueue(new ApiCallback<ApiResponse>(this, false) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // The user is handed to AppHelper.saveUser before home opens, and finish keeps the splash
                        // out of the back stack.
                        User user = response.convertData(User.class);
                        AppHelper.saveUser(user);
                        SplashActivity.this.startActivity(HomeActivity.createIntent(SplashActivity.this));
                        SplashActivity.this.finish();
                    }

                    @Override
                    public void onError(ApiError error, Throwable t) {
                        // Every failure, such as a rejected token or a network error, sends the
                        // user to login through the same teardown.
                        goToLogin();
                    }
                });
    }

    /**
     * Tears down the socket listeners, AppHelper.getBook() and notifications before opening login and closing
     * the splash.
     */
    public final void goToLogin() {
        ((MyApplication) getApplication()).detachSocketListeners();
        AppHelper.getBook().destroy();
        MyApplication.cancelNotifications();
        startActivity(LoginActivity.createIntent(this));
        finish();
    }

    @Override
    public void onDestroy() {
        // Clears the pending delayed goToLogin, so it cannot run after the splash is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return false;
    }
}
