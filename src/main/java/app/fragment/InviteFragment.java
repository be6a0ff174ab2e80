/*
 * Sends an invite to the email typed in the field. The button reads the text and rejects an
 * invalid address with a message. Otherwise it calls inviteFriend with InviteCallback, which
 * clears the field and confirms the invite on success.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.AppHelper;

import app.util.RecyclerViewHelper;
import app.media.ApiClient;
import app.ui.NoSpaceFilter;

import com.elravo.user.R;

public class InviteFragment extends BaseFragment {

    public Context context;

    public AppCompatEditText emailInput;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_invite_a_friend, container, false);
        emailInput = view.findViewById(R.id.etEmail);
        NoSpaceFilter.applyFilters(emailInput);
        view.findViewById(R.id.btnInvite).setOnClickListener(view1 -> {
            String email = RecyclerViewHelper.getText(emailInput);
            // An invalid address sends no request, and the typed text stays in the field so it can
            // be corrected.
            if (AppHelper.isInvalidEmail(email)) {
                showMessage(R.string.error_invalid_email);
            } else {
                ApiClient.getService().inviteFriend(AppHelper.getAuthToken(), email).enqueue(new InviteCallback(this, context, email));
            }
        });
        return view;
    }

}
