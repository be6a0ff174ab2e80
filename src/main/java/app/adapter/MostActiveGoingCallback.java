/*
 * Handles the reply to a request that changes whether the user is going to an event shown by
 * CommunityEventAdapter. On success the new status is stored on the event. The event with the same
 * id in the fragment's suggested-events list gets this event's going count, and both lists are
 * refreshed. On error the failure goes to the adapter's handleError.
 */
package app.adapter;

import android.content.Context;

import app.fragment.EventOrFeedFragment;
import app.listener.PostActionListener;
import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.model.community.mostactive.MostActiveEvent;
import com.elravo.user.retrofit.ApiError;

import java.util.Iterator;

public class MostActiveGoingCallback extends ApiCallback<ApiResponse> {
    public final CommunityEventAdapter adapter;
    public final Context context;
    public final MostActiveEvent event;
    public final int status;

    /**
     * The first context is handed to ApiCallback; the second is kept for handleError.
     */
    public MostActiveGoingCallback(CommunityEventAdapter adapter, Context context, MostActiveEvent event, int status, Context context2) {
        super(context);
        this.adapter = adapter;
        this.event = event;
        this.status = status;
        this.context = context2;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The status is written only once the server has accepted the change.
        this.event.setStatus(this.status);
        PostActionListener postActionListener = this.adapter.actionListener;
        if (postActionListener != null) {
            // actionListener must be an EventOrFeedFragment. Any other PostActionListener would throw
            // ClassCastException here.
            MostActiveEventAdapter mostActiveEventAdapter = ((EventOrFeedFragment) postActionListener).suggestedAdapter;
            // Mirror the new going count on the same event in the suggested events list
            if (mostActiveEventAdapter != null && mostActiveEventAdapter.events != null && !mostActiveEventAdapter.events.isEmpty()) {
                Iterator<MostActiveEvent> it = mostActiveEventAdapter.events.iterator();
                while (true) {
                    if (it.hasNext()) {
                        MostActiveEvent currentEvent = it.next();
                        // Ids are compared with equals, so each suggested event needs a non-null
                        // id; only the first match is updated before the loop stops.
                        if (!currentEvent.getId().equals(event.getId())) {
                            continue;
                        } else {
                            currentEvent.setGoing(event.getGoing());
                            mostActiveEventAdapter.notifyDataSetChanged();
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        // The main list is refreshed on every success, even when there is no listener or no
        // matching suggested event.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(ApiError error, Throwable t) {
        this.adapter.handleError(this.context, error, t);
    }
}
