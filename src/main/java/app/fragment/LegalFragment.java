/*
 * Shows the legal screen and forwards taps on its privacy-policy and terms entries to the matching
 * open method of the object held by hostRef; the fragment keeps no state of its own.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.user.R;

/**
 * Both links hand off to the object held by hostRef.
 */
public class LegalFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_legal, container, false);
        view.findViewById(R.id.tvPrivacyPolicy).setOnClickListener(v -> {
            // The tap does nothing while hostRef holds nothing.
            if (hostRef.get() != null) {
                hostRef.get().openPrivacyPolicy();
            }
        });

        view.findViewById(R.id.tvTermsAndConditions).setOnClickListener(v -> {
            if (hostRef.get() != null) {
                hostRef.get().openTermsAndConditions();
            }
        });

        return view;
    }
}
