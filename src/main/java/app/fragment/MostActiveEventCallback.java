/*
 * Fills the most-active events strip of EventOrFeedFragment. A missing or empty list hides the
 * section; otherwise a new MostActiveEventAdapter is created, stored in the fragment and attached
 * to its list. Answers that arrive after the fragment is detached are ignored.
 */
package app.fragment;

import android.content.Context;
import android.view.View;

import app.adapter.MostActiveEventAdapter;
import app.media.ApiCallback;

import com.elravo.user.model.community.mostactive.MostActiveEvent;
import com.elravo.user.model.community.mostactive.MostActiveEventResponse;
import com.elravo.user.retrofit.ApiError;

import java.util.ArrayList;

public class MostActiveEventCallback extends ApiCallback {

    public final EventOrFeedFragment fragment;

    public MostActiveEventCallback(EventOrFeedFragment fragment, Context context, boolean showProgress) {
        super(context, showProgress);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object o) {
        // The answer is cast directly to MostActiveEventResponse, unlike the list answers, which
        // are converted from an ApiResponse.
        MostActiveEventResponse response = (MostActiveEventResponse) o;
        if (fragment.isAdded()) {
            ArrayList<MostActiveEvent> list = response.getData();
            if (list == null || list.isEmpty()) {
                fragment.mostActiveLayout.setVisibility(View.GONE);
            } else {
                fragment.mostActiveLayout.setVisibility(View.VISIBLE);
                // Each successful answer replaces the adapter rather than adding to the previous
                // one.
                fragment.suggestedAdapter = new MostActiveEventAdapter(list);
                fragment.mostActiveList.setAdapter(fragment.suggestedAdapter);
            }
        }
    }

    @Override
    public void onError(ApiError apiError, Throwable t) {
        if (!fragment.isAdded()) {
            return;
        }
        // Errors are reported through the fragment's showApiError, and only while it is attached.
        fragment.showApiError(apiError, t);
    }
}
