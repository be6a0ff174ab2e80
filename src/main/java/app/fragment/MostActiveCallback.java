/*
 * Fills the most active users strip of an EventOrFeedFragment from the server reply. A non-empty
 * list makes the strip visible with a new MostActiveUserAdapter, and a null or empty list hides
 * it. Replies that arrive after the fragment is detached are dropped, and errors go to the
 * fragment's showApiError.
 */
package app.fragment;

import android.content.Context;
import android.view.View;

import app.adapter.MostActiveUserAdapter;
import app.media.ApiCallback;

import com.elravo.user.model.community.mostactive.MostActive;
import com.elravo.user.model.community.mostactive.MostActiveUsersResponse;
import com.elravo.user.retrofit.ApiError;

import java.util.ArrayList;

public class MostActiveCallback extends ApiCallback {
    public final EventOrFeedFragment owner;

    public MostActiveCallback(EventOrFeedFragment fragment, Context context, boolean loadingEnabled) {
        super(context, loadingEnabled);
        this.owner = fragment;
    }

    @Override
    public void onSuccess(Object data) {
        MostActiveUsersResponse response = (MostActiveUsersResponse) data;
        if (!owner.isAdded()) return;

        ArrayList<MostActive> mostActives = response.getData();

        // Each success builds a new adapter in place of the previous one.
        if (mostActives != null && !mostActives.isEmpty()) {
            owner.mostActiveLayout.setVisibility(View.VISIBLE);
            owner.mostActiveList.setAdapter(new MostActiveUserAdapter(mostActives));
        } else {
            owner.mostActiveLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(ApiError error, Throwable throwable) {
        if (!owner.isAdded()) return;
        owner.showApiError(error, throwable);
    }
}
