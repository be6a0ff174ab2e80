/*
 * Shows a paged list of either community events or posts, chosen once by the boolean in the
 * arguments, above a "most active" strip that a separate request fills. onActivityCreated builds
 * the matching adapter, gives it loadEvents or loadPosts as its page loader and starts the first
 * load. The clear button, a RESULT_OK from the create screen and a picked place each restart from
 * page 1. Both loaders share offset, page, location and refreshCount, but one instance only ever
 * calls one of them, so their counters never mix. Comment counts changed on the comment screen are
 * copied back into the matching listed item.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppHelper;

import app.media.ApiClient;
import app.media.ApiCallback;
import app.media.ApiResponse;
import app.pagination.ListItem;
import app.adapter.CommunityEventAdapter;
import app.adapter.MostActiveEventAdapter;
import app.adapter.PostListAdapter;
import app.listener.PostActionListener;
import app.ui.FormatUtils;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.elravo.user.R;
import com.elravo.user.activity.CommentListActivity;
import com.elravo.user.activity.CreateEventOrFeedActivity;
import com.elravo.user.model.community.mostactive.EventListResponse;
import com.elravo.user.model.community.mostactive.MostActiveEvent;
import com.elravo.user.model.community.post.Post;
import com.elravo.user.model.community.post.PostListResponse;
import com.elravo.user.recyclerview.BaseRecyclerView;
import com.elravo.user.retrofit.ApiError;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class EventOrFeedFragment extends BaseFragment implements PostActionListener {

    public Context context;

    public RelativeLayout locationResultLayout;
    public TextView locationText;
    public BaseRecyclerView recyclerView;
    public TextView titleText;

    public CommunityEventAdapter eventAdapter;
    public PostListAdapter postAdapter;
    public MostActiveEventAdapter suggestedAdapter;

    public LinearLayout mostActiveLayout;
    public RecyclerView mostActiveList;

    /**
     * offset counts the items received since the last refresh and is compared with the server's
     * total, while page is the 1-based page number sent with the request; a refresh resets them to
     * 0 and 1.
     */
    public int offset = 0;
    public int page = 1;

    /**
     * Counts refreshes, so an answer to a request sent before the latest refresh is dropped.
     */
    public int refreshCount = 0;

    /**
     * Sent as the location argument of every list request; the clear button restores this starting
     * value and a picked place replaces it with the place's address.
     */
    public String location = "arw";

    /**
     * Read from the arguments in onAttach; true shows events, false shows posts, and every branch
     * in this class switches on it.
     */
    public boolean attendeesScreen;

    /**
     * The flag is stored in the arguments so onAttach can read it back, including after the
     * fragment is recreated.
     */
    public static EventOrFeedFragment newInstance(boolean attendeesScreen) {
        Bundle args = new Bundle();
        args.putBoolean("arg_screen_type", attendeesScreen);
        EventOrFeedFragment fragment = new EventOrFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Without arguments the flag keeps its default false, so the posts screen is shown.
        if (getArguments() != null) {
            attendeesScreen = getArguments().getBoolean("arg_screen_type", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_event_or_feed, container, false);
        locationResultLayout = view.findViewById(R.id.rlLocationResult);
        locationText = view.findViewById(R.id.tvLocation);
        recyclerView = view.findViewById(R.id.baseRecyclerView);

        mostActiveLayout = view.findViewById(R.id.llMostActive);
        mostActiveList = view.findViewById(R.id.rvMostActive);
        titleText = view.findViewById(R.id.tvMostActive);
        mostActiveList.setHasFixedSize(true);

        // Clearing the place restores the starting location and reloads with refresh true, so the
        // current items are replaced rather than appended.
        view.findViewById(R.id.ivClear).setOnClickListener(v -> {
            location = "arw";
            locationResultLayout.setVisibility(View.GONE);
            if (attendeesScreen) {
                loadEvents(true, false);
            } else {
                loadPosts(true, false);
            }
        });

        view.findViewById(R.id.fab).setOnClickListener(view1 -> {
            if (FormatUtils.allowClick()) {
                // Request code 223 returns to onActivityResult, where RESULT_OK reloads the list
                // from page 1 so the newly created item can appear.
                startActivityForResult(CreateEventOrFeedActivity.createIntent(context, attendeesScreen), 223);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views found in onCreateView are ready here, because onActivityCreated runs after it.
        if (attendeesScreen) {
            titleText.setText(R.string.text_most_attendeees);
            recyclerView.setTextEmptyMessage(R.string.text_no_events_found);
            ApiClient.getService().getMostActiveEvents(AppHelper.getAuthToken()).enqueue(new MostActiveEventCallback(this, context, true));
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            // The adapter calls loadEvents through this method reference for refreshes and further
            // pages; setting actionListener lets its rows reach openComments.
            eventAdapter = new CommunityEventAdapter(recyclerView, layoutManager, this::loadEvents);
            recyclerView.setAdapter(eventAdapter);
            eventAdapter.actionListener = this;
            // With refresh false and offset still 0, this first load shows the full-screen loader
            // instead of the pull-to-refresh spinner.
            loadEvents(false, false);
        } else {
            titleText.setText(R.string.text_most_active_users);
            recyclerView.setTextEmptyMessage(R.string.text_no_post_found);
            ApiClient.getService().getMostActiveUsers(AppHelper.getAuthToken()).enqueue(new MostActiveCallback(this, context, true));
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            postAdapter = new PostListAdapter(recyclerView, layoutManager, this::loadPosts);
            recyclerView.setAdapter(postAdapter);
            postAdapter.actionListener = this;
            loadPosts(false, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 223:
                if (resultCode == Activity.RESULT_OK) {
                    if (attendeesScreen) {
                        loadEvents(true, false);
                    } else {
                        loadPosts(true, false);
                    }
                }
                break;
            // The result is read as a Places Autocomplete pick, and its address becomes the
            // location for the reload.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    location = place.getAddress();
                    locationText.setText(location);
                    locationResultLayout.setVisibility(View.VISIBLE);
                    if (attendeesScreen) {
                        loadEvents(true, false);
                    } else {
                        loadPosts(true, false);
                    }
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    // On an autocomplete error only the status message is shown; the location and
                    // the list stay as they were.
                    showMessage(Autocomplete.getStatusFromIntent(data).getStatusMessage());
                }
                break;
            case 224:
                // The comment screen returns the new count and the item id. Only the first listed
                // item with that id is updated, and then the whole list is redrawn.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing count extra becomes 0.
                    int commentCount = data.getIntExtra("extra_comment_count", 0);
                    String eventId = data.getStringExtra("extra_id");
                    if (attendeesScreen) {
                        List<ListItem> list = eventAdapter.items;
                        if (list != null && !list.isEmpty()) {
                            for (ListItem item : list) {
                                if (item instanceof MostActiveEvent) {
                                    MostActiveEvent event = (MostActiveEvent) item;
                                    if (event.getId().equals(eventId)) {
                                        event.setComments(commentCount);
                                        eventAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        List<ListItem> list = postAdapter.items;
                        if (list != null && !list.isEmpty()) {
                            for (ListItem item : list) {
                                if (item instanceof Post) {
                                    Post post = (Post) item;
                                    if (post.getId().equals(eventId)) {
                                        post.setComments(commentCount);
                                        postAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Loads one page of posts. With refresh true, paging restarts and the answer replaces the
     * list. Otherwise the answer is appended, and the full loader appears only when nothing is
     * listed yet.
     */
    public final void loadPosts(boolean refresh, boolean nextPage) {
        if (refresh) {
            offset = 0;
            page = 1;
            refreshCount++;
            postAdapter.recyclerView.setRefreshing(true);
        } else if (offset == 0) {
            postAdapter.recyclerView.showLoading();
        }
        // Captures the counter at send time, so a refresh before the answer makes the two unequal.
        // Example: a page request leaves with 0, the user pulls to refresh (counter 1), the late
        // page answer is dropped, and only the refresh answer is shown.
        final int refreshes = refreshCount;
        ApiClient.getService().getPosts(AppHelper.getAuthToken(), location, page).enqueue(new ApiCallback(context, false) {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object o) {
                ApiResponse apiResponse = (ApiResponse) o;
                // The answer can arrive after the fragment is detached, or after a refresh that
                // restarted paging. Its views and counters are left alone then.
                if (!isAdded() || refreshes != refreshCount) {
                    return;
                }
                // Runs before the page is added, so on refresh the old items are cleared first and
                // otherwise only the loading rows go.
                finishLoading(refresh);
                PostListResponse response = apiResponse.convertData(PostListResponse.class);
                ArrayList<Post> list = response.getPosts();
                // An empty first page shows the empty view; an empty later page adds nothing and
                // does not re-arm loading.
                if (offset == 0 && (list == null || list.isEmpty())) {
                    postAdapter.showEmptyLayout();
                } else if (list != null && !list.isEmpty()) {
                    for (Post post : list) {
                        postAdapter.add(post);
                    }
                    // Example with a total of 45 and pages of 20: offset goes 20 then 40, each
                    // below 45, so page goes to 2 and then 3 and loading is re-armed; the third
                    // page of 5 makes offset 45, which is not below 45, so paging stops.
                    offset += list.size();
                    if (offset < response.getPostCount()) {
                        page++;
                        postAdapter.resetLoadingDelayed();
                    }
                }
            }

            @Override
            public void onError(final ApiError apiError, final Throwable t) {
                if (!isAdded() || refreshes != refreshCount) {
                    return;
                }
                finishLoading(refresh);
                if (apiError != null) {
                    // On 401 the spinners are stopped but no message is shown here.
                    if (apiError.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        return;
                    }
                    // A failed first page replaces the list with an error view. A later page keeps
                    // what is listed, shows a toast and calls resetLoadingDelayed as a page with
                    // more to come does.
                    if (offset == 0) {
                        postAdapter.showError(apiError.getMessage());
                    } else {
                        Toast.makeText(EventOrFeedFragment.this.context, apiError.getMessage(), Toast.LENGTH_SHORT).show();
                        postAdapter.resetLoadingDelayed();
                    }
                } else {
                    if (offset == 0) {
                        postAdapter.showError(AppHelper.getErrorMessage(t));
                    } else {
                        Toast.makeText(EventOrFeedFragment.this.context, AppHelper.getErrorMessage(t), Toast.LENGTH_SHORT).show();
                        postAdapter.resetLoadingDelayed();
                    }
                }
            }
        });
    }

    /**
     * Follows the same flow as loadPosts, but for events, through getEvents, eventAdapter and
     * getEventCount; the shared counters and the refreshCount check work the same way.
     */
    public final void loadEvents(boolean refresh, boolean nextPage) {
        if (refresh) {
            offset = 0;
            page = 1;
            refreshCount++;
            eventAdapter.recyclerView.setRefreshing(true);
        } else if (offset == 0) {
            eventAdapter.recyclerView.showLoading();
        }
        final int refreshes = refreshCount;
        ApiClient.getService().getEvents(AppHelper.getAuthToken(), location, page).enqueue(new ApiCallback(context, false) {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object o) {
                ApiResponse apiResponse = (ApiResponse) o;
                if (!isAdded() || refreshes != refreshCount) {
                    return;
                }
                finishLoading(refresh);
                EventListResponse response = apiResponse.convertData(EventListResponse.class);
                ArrayList<MostActiveEvent> list = response.getEvents();
                if (offset == 0 && (list == null || list.isEmpty())) {
                    eventAdapter.showEmptyLayout();
                } else if (list != null && !list.isEmpty()) {
                    for (MostActiveEvent event : list) {
                        eventAdapter.add(event);
                    }
                    offset += list.size();
                    if (offset < response.getEventCount()) {
                        page++;
                        eventAdapter.resetLoadingDelayed();
                    }
                }
            }

            @Override
            public void onError(final ApiError apiError, final Throwable t) {
                if (!isAdded() || refreshes != refreshCount) {
                    return;
                }
                finishLoading(refresh);
                if (apiError != null) {
                    if (apiError.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        return;
                    }
                    if (offset == 0) {
                        eventAdapter.showError(apiError.getMessage());
                    } else {
                        Toast.makeText(EventOrFeedFragment.this.context, apiError.getMessage(), Toast.LENGTH_SHORT).show();
                        eventAdapter.resetLoadingDelayed();
                    }
                } else {
                    if (offset == 0) {
                        eventAdapter.showError(AppHelper.getErrorMessage(t));
                    } else {
                        Toast.makeText(EventOrFeedFragment.this.context, AppHelper.getErrorMessage(t), Toast.LENGTH_SHORT).show();
                        eventAdapter.resetLoadingDelayed();
                    }
                }
            }
        });
    }

    /**
     * Called only after an answer passes the attached and refresh checks. A refresh clears every
     * item so the new first page replaces them; any other load only removes the loading rows.
     */
    public void finishLoading(boolean refresh) {
        if (attendeesScreen) {
            eventAdapter.recyclerView.setRefreshing(false);
            if (refresh) {
                eventAdapter.clear();
            } else {
                eventAdapter.removeLoadingItems();
            }
        } else {
            postAdapter.recyclerView.setRefreshing(false);
            if (refresh) {
                postAdapter.clear();
            } else {
                postAdapter.removeLoadingItems();
            }
        }
    }

    @Override
    public void openComments(boolean editMode, String id) {
        startActivityForResult(CommentListActivity.createIntent(context, attendeesScreen, id, editMode), 224);
    }

}
