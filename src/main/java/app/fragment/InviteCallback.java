package app.fragment;

import android.content.Context;

import app.media.ApiCallback;

import com.elravo.user.R;
import com.elravo.user.retrofit.ApiError;

/**
 * On success, clears the input and shows a message naming the invited address. An answer that
 * arrives after the screen was left is dropped.
 */
public class InviteCallback extends ApiCallback {

    public final InviteFragment fragment;
    public final String email;

    public InviteCallback(InviteFragment fragment, Context context, String email) {
        super(context);
        this.fragment = fragment;
        // Kept from request time, because the input is cleared before the message is built.
        this.email = email;
    }

    @Override
    public void onSuccess(Object o) {
        if (!fragment.isAdded()) return;
        fragment.emailInput.setText("");
        String message = String.format(fragment.getString(R.string.text_invite_success_message), email);
        fragment.showMessageWithCallback(message, null);
    }

    @Override
    public void onError(ApiError apiError, Throwable t) {
        if (!fragment.isAdded()) return;
        fragment.showApiError(apiError, t);
    }
}
