/*
 * Handles the reply to the delete event request. On success the event is removed from the
 * CommunityEventAdapter and, when the adapter's actionListener is set, from the list of the
 * fragment's suggested MostActiveEventAdapter, and then a toast confirms it. Errors go to the
 * adapter's handleError with the stored context.
 */
package app.adapter;

import android.content.Context;
import android.widget.Toast;

import app.media.ApiCallback;
import app.media.ApiResponse;

import app.fragment.EventOrFeedFragment;

import com.elravo.user.R;
import com.elravo.user.model.community.mostactive.MostActiveEvent;
import com.elravo.user.retrofit.ApiError;

import java.util.Iterator;

/**
 * {@link ApiCallback} which handels result of calling delete event api call
 */
public class DeleteEventCallback extends ApiCallback<ApiResponse> {
    public final CommunityEventAdapter adapter;
    public final MostActiveEvent event;
    public final Context context;

    /**
     * The first context goes to ApiCallback; context2 is kept for the toast and for error
     * handling.
     */
    public DeleteEventCallback(CommunityEventAdapter adapter, Context context, MostActiveEvent event, Context context2) {
        super(context);
        this.adapter = adapter;
        this.event = event;
        this.context = context2;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // Removes the row from the adapter the delete was started from.
        adapter.remove(this.event);
        if (adapter.actionListener != null) {
            //remove recently deleted event from event tab
            MostActiveEventAdapter suggestedAdapter = ((EventOrFeedFragment) adapter.actionListener).suggestedAdapter;
            // The suggested list is searched only when its adapter and list exist and the list has
            // items.
            if (suggestedAdapter != null && suggestedAdapter.events != null && !suggestedAdapter.events.isEmpty()) {
                Iterator<MostActiveEvent> it = suggestedAdapter.events.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    MostActiveEvent next = it.next();
                    // Events are matched by id, so the suggested list's entry is found even if it
                    // is a different object from the deleted one.
                    if (next.getId().equals(event.getId())) {
                        // The loop stops right after removing, so the iterator is never advanced
                        // over the changed list; only the first match is removed.
                        suggestedAdapter.events.remove(next);
                        suggestedAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        Toast.makeText(context, context.getString(R.string.text_delete_event_success_message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(ApiError error, Throwable throwable) {
        adapter.handleError(context,error,throwable);
    }
}
