/*
 * Handles the current-user answer that HelpFragment requests: the user is saved through AppHelper
 * and, if the fragment is still attached, its help text is rebuilt from the saved data. Errors do
 * nothing.
 */
package app.fragment;

import android.content.Context;

import app.util.AppHelper;

import app.media.ApiResponse;
import app.media.ApiCallback;

import com.elravo.user.model.User;
import com.elravo.user.retrofit.ApiError;

public class HelpCallback extends ApiCallback {

    public final HelpFragment fragment;

    public HelpCallback(HelpFragment fragment, Context context, boolean showProgress) {
        super(context, showProgress);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object o) {
        User user = ((ApiResponse) o).convertData(User.class);
        //Save user info
        AppHelper.saveUser(user);
        // bindHelpText calls getString and uses the message view, which needs an attached
        // fragment.
        if (fragment.isAdded()) {
            //refresh help text
            fragment.bindHelpText();
        }
    }

    @Override
    public void onError(ApiError apiError, Throwable t) {
        // errors are ignored; the cached help text stays
    }
}
