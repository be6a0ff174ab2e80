package app.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.util.AppHelper;

import app.media.ApiCallback;
import app.media.ApiClient;
import app.media.ApiResponse;

import com.elravo.user.MyApplication;
import com.elravo.user.R;
import com.elravo.user.activity.LoginActivity;
import com.elravo.user.activity.WebViewActivity;
import com.elravo.user.model.ServiceTag;
import com.elravo.user.model.ServiceTagResponse;
import com.elravo.user.retrofit.ApiError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Base activity which provides common methods to show error, hide keyboard etc
 */
public abstract class BaseActivity extends AppCompatActivity {
    //dialog currently shown by showErrorMessage or showMessageWithAction
    public AlertDialog dialog;

    /**
     * Chooses vertical slide animations for both enter (onCreate) and exit (finish) when true,
     * horizontal ones when false.
     */
    public abstract boolean usesVerticalTransition();

    /**
     * When true, dispatchTouchEvent hides the soft keyboard after a touch is released outside the
     * focused EditText.
     */
    public abstract boolean shouldHideKeyboardOnTouch();

    /**
     * Method used to show error message
     *
     * @param resId id of string which will be used as error message
     */
    public void showError(int resId) {
        showErrorMessage(getString(resId));
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The locale is applied to the wrapped context's resources before that context is passed
        // to super, so the activity inflates with it.
        Context context = ViewPumpContextWrapper.wrap(newBase);
        // Falls back to "en" when nothing is stored, and writes the value back so the key holds
        // the locale in use from now on.
        String lang = AppHelper.getLocaleBook().read("paper_current_locale", "en");
        AppHelper.getLocaleBook().write("paper_current_locale", lang);
        Locale locale = new Locale(lang);
        // Changing the default also affects locale-sensitive formatting across the process, such
        // as String.format.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        configuration.locale = locale;
        // Layout direction follows the locale, so right-to-left languages get mirrored layouts.
        configuration.setLayoutDirection(locale);
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        super.attachBaseContext(context);
    }

    /**
     * Method used to display long error message with proper error title and icon
     *
     * @param message error message to display
     */
    public void showErrorMessage(String message) {
        // Only one dialog is tracked; a visible one is dismissed before being replaced so it is
        // not left showing without a reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.text_error);
        builder.setIcon(R.drawable.ic_error_icon);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.text_ok, null);
        //dialog can be cancelled
        builder.setCancelable(true);

        dialog = builder.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (shouldHideKeyboardOnTouch()) {
            // Focus is captured before the touch is delivered; the keyboard check runs only if an
            // EditText had focus at that moment.
            View parentVew = this.getCurrentFocus();
            try {
                boolean result =  super.dispatchTouchEvent(event);
                // A touch that cleared the focus leaves no view to check.
                if (parentVew instanceof EditText && this.getCurrentFocus() != null) {
                    // Focus is read again after dispatch, so the bounds check uses whatever view
                    // holds focus now.
                    View w = this.getCurrentFocus();
                    int[] scrcoords = new int[2];
                    w.getLocationOnScreen(scrcoords);
                    // Converts raw screen coordinates into the view's parent coordinates, e.g. raw
                    // x 500, view on screen at 100, left 20 gives x = 420.
                    float x = event.getRawX() + w.getLeft() - scrcoords[0];
                    float y = event.getRawY() + w.getTop() - scrcoords[1];

                    // Only a release counts; the left and top edges are inside, the right edge is
                    // outside and the bottom edge is inside.
                    if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null && getWindow().getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                        }
                    }
                }
                // Hiding the keyboard never consumes the touch; the result of the normal dispatch
                // is returned unchanged.
                return result;
            } catch (Exception exception) {
                // Any failure while checking focus is logged and the touch reported as not
                // handled, even though super already received it.
                exception.printStackTrace();
                return false;
            }
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void finish() {
        // The exit animation has to be set right after finish() and mirrors the enter animation
        // chosen in onCreate.
        super.finish();
        if (usesVerticalTransition()) {
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);    //animation for screen exit
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);    //animation for screen exit
        }

    }

    /**
     * Fetches service tags and stores them in MyApplication
     */
    public void fetchServiceTags() {
        // Fetches only when the cached list is null or empty; a filled list is never refreshed
        // here.
        ArrayList<ServiceTag> tags = MyApplication.serviceTags;
        if (tags == null || tags.isEmpty()) {
            // No request is made while AppHelper.getToken() returns null.
            if (AppHelper.getToken() != null) {
                ApiClient.getService().getServiceTags(AppHelper.getAuthToken()).enqueue(new ApiCallback<ServiceTagResponse>(this, false) {
                    @Override
                    public void onSuccess(ServiceTagResponse response) {
                        // A null response leaves the cached list as it was.
                        if (response != null) {
                            MyApplication.setServiceTags(response.getData());
                        }
                    }

                    // Failures are ignored, so the cache stays empty and the next call tries
                    // again.
                    @Override
                    public void onError(ApiError error, Throwable throwable) {

                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides the transition used to enter this screen.
        if (usesVerticalTransition()) {
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);    //animation for screen enter
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);    //animation for screen enter
        }
    }

    /**
     * Get privacy policy html text from server and open webview
     */
    public void openPrivacyPolicy() {
        ApiClient.getService().getPrivacyPolicy().enqueue(new ApiCallback<ApiResponse>(this) {
            @Override
            public void onSuccess(ApiResponse response) {
                // The server's data is shown as HTML text in WebViewActivity under the privacy
                // policy title.
                WebViewActivity.openHtmlText(BaseActivity.this, R.string.text_privacy_policy, response.data.toString());
            }

            @Override
            public void onError(ApiError error, Throwable t) {
                // Failures are shown as an error dialog through handleError.
                BaseActivity.this.handleError(error, t);
            }
        });
    }

    /**
     * Get terms & conditions html text from server and open webview
     */
    public void openTermsAndConditions() {
        ApiClient.getService().getTermsAndConditions().enqueue(new ApiCallback<ApiResponse>(this) {
            @Override
            public void onSuccess(ApiResponse response) {
                WebViewActivity.openHtmlText(BaseActivity.this, R.string.text_terms_conditions, response.data.toString());
            }

            @Override
            public void onError(ApiError error, Throwable t) {
                BaseActivity.this.handleError(error, t);
            }
        });
    }

    /**
     * Logs user out from application
     */
    public void logout() {
        ((MyApplication) getApplication()).detachSocketListeners();
        // Listeners and notifications are cleared before AppHelper.getBook() is destroyed and the login screen
        // opens; finishAffinity then closes every activity of this task below this one.
        MyApplication.cancelNotifications();
        AppHelper.getBook().destroy();
        startActivity(LoginActivity.createIntent(this));
        finishAffinity();
    }

    /**
     * Method used to show message with ok button
     *
     * @param resId  id of string which will be used as message
     * @param action callback of dialog will get triggered if not null
     */
    public void showErrorWithAction(int resId, final ConfirmAction action) {
        // Once an action is given, the dialog cannot be cancelled, so the action runs only through
        // OK.
        showMessageWithAction(getString(resId), action);
    }

    /**
     * Handler errors of type ApiError & Throwable
     *
     * @param error     instance of ApiError
     * @param throwable instance of Throwable
     */
    public void handleError(ApiError error, Throwable throwable) {
        // The ApiError message is preferred; without one the text comes from AppHelper.getErrorMessage(throwable).
        if (error != null) {
            showErrorMessage(error.getMessage());
        } else {
            showErrorMessage(AppHelper.getErrorMessage(throwable));
        }
    }

    /**
     * Method used to show message with ok button
     *
     * @param message message to show in message dialog
     * @param action  callback of dialog will get triggered if not null
     */
    public void showMessageWithAction(String message, final ConfirmAction action) {
        // Same single-dialog rule as showErrorMessage: any visible dialog is dismissed first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // OK runs the action if one was given; a null action only closes the dialog.
        builder.setPositiveButton(R.string.text_ok, (dialog1, which) -> {
            if (action != null) {
                action.execute();
            }
        });
        //dialog can only be cancelled when there is no action
        builder.setCancelable(action == null);
        dialog = builder.show();
    }

    /**
     * Work run when the user presses OK in a dialog from showMessageWithAction.
     */
    public interface ConfirmAction {
        void execute();
    }
}
