/*
 * Shows one paged list of the user's projects or consultants, chosen by the screen type in the
 * fragment arguments. loadProjects picks the endpoint for that type and passes loadedCount as the
 * offset. Project pages are handled inline in requestProjects, and consultant pages by
 * ConsultantListCallback with the same rules. Each reply calls finishLoading first, then appends
 * the page, then advances loadedCount, so the count tracks how many items the list has received. A
 * refresh resets the count to zero, and its reply clears the adapter before the new page is added.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ProjectAdapter;
import app.media.ApiCallback;
import app.media.ApiClient;
import app.pagination.Pageable;

import app.util.AppHelper;


import com.elravo.user.R;
import com.elravo.user.model.project.list.ProjectData;
import com.elravo.user.model.project.list.ProjectListResponse;
import com.elravo.user.recyclerview.BaseRecyclerView;
import com.elravo.user.retrofit.ApiError;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class ProjectListFragment extends BaseFragment implements Pageable {
    public Context context;
    public String screenType;
    public ProjectAdapter adapter;
    /**
     * Offset of the next page, and also the test for a first page. While it is zero, empty results
     * and errors fill the whole list instead of showing a toast.
     */
    public int loadedCount = 0;

    public static ProjectListFragment newInstance(String screenType) {
        Bundle args = new Bundle();
        // onCreateView reads this key back and falls back to ACTIVE when the fragment has no
        // arguments.
        args.putString("arg_screen_type", screenType);
        ProjectListFragment projectListFragment = new ProjectListFragment();
        projectListFragment.setArguments(args);
        return projectListFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadProjects(false, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // An OK result for code 100 reloads the list from the start as a refresh.
            loadProjects(true, false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_project_list, container, false);

        screenType = getArguments() != null ? getArguments().getString("arg_screen_type") : "ACTIVE";
        // A new view starts with an empty adapter, so the count starts again too.
        loadedCount = 0;

        BaseRecyclerView recyclerView = view.findViewById(R.id.baseRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // loadProjects is handed to the adapter as its load callback.
        adapter = new ProjectAdapter(recyclerView, layoutManager, this::loadProjects, this);

        recyclerView.setAdapter(adapter);
        return view;
    }

    public final void loadProjects(boolean refresh, boolean fromFirst) {
        // A refresh shows the pull-to-refresh spinner and restarts at offset zero. A first load
        // shows the full loading view. Later pages change neither.
        if (refresh) {
            loadedCount = 0;
            adapter.recyclerView.setRefreshing(true);
        } else if (loadedCount == 0) {
            adapter.recyclerView.showLoading();
        }

        // A screen type outside these five cases sends no request.
        switch (screenType) {
            case "ACTIVE":
                requestProjects("portal/project/all/active", refresh);
                break;

            case "PAST":
                requestProjects("portal/project/all/past", refresh);
                break;

            case "PENDING_RATINGS":
                requestProjects("portal/project/all/pendingratings", refresh);
                break;

            case "PENDING_PAYMENTS":
                requestProjects("portal/project/all/pendingpayment", refresh);
                break;

            case "MY_CONSULTANTS":
                // Consultants use their own endpoint, which takes the offset as an argument, and a
                // callback that writes back into this fragment.
                ApiClient.getService().getMyConsultants(AppHelper.getAuthToken(), loadedCount)
                        .enqueue(new ConsultantListCallback(this, context, false, refresh));
                break;
        }
    }

    public final void requestProjects(String type, boolean refresh) {
        // The offset asks for the page after the projects already listed.
        ApiClient.getService().getProjects(type + "?offset=" + loadedCount, AppHelper.getAuthToken())
                .enqueue(new ApiCallback(context, false) {
                    @Override
                    public void onSuccess(Object data) {
                        ProjectListResponse response = (ProjectListResponse) data;
                        if (!isAdded()) return;

                        finishLoading(ProjectListFragment.this, refresh);

                        ArrayList<ProjectData> projects = response.getData();

                        // An empty first page shows the empty layout. An empty later page adds
                        // nothing and leaves no load-more row.
                        if (loadedCount == 0 && (projects == null || projects.isEmpty())) {
                            adapter.showEmptyLayout();
                        } else if (projects != null && !projects.isEmpty()) {
                            for (ProjectData project : projects) {
                                adapter.add(project);
                            }

                            // A full page means more items may follow
                            if (projects.size() == 100) {
                                adapter.showLoadMore();
                            }
                        }

                        // With pages of 100, 100 and 20, the offsets requested are 0, 100 and 200,
                        // and the count ends at 220.
                        loadedCount += (projects != null ? projects.size() : 0);
                    }

                    @Override
                    public void onError(ApiError error, Throwable throwable) {
                        if (!isAdded()) return;

                        finishLoading(ProjectListFragment.this, refresh);
                        if (error != null) {
                            // An unauthorized reply changes nothing beyond what finishLoading
                            // already did.
                            if (error.getStatusCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                                if (loadedCount == 0) {
                                    adapter.showError(error.getMessage());
                                } else {
                                    Toast.makeText(ProjectListFragment.this.context, error.getMessage(), Toast.LENGTH_SHORT).show();
                                    adapter.showLoadMore();
                                }
                            }
                        } else {
                            if (loadedCount == 0) {
                                adapter.showError(AppHelper.getErrorMessage(throwable));
                            } else {
                                Toast.makeText(ProjectListFragment.this.context, AppHelper.getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
                                adapter.showLoadMore();
                            }
                        }
                    }
                });
    }

    /**
     * Static so that ConsultantListCallback can share it. It stops the refresh spinner, then on a
     * refresh empties the adapter so the new first page replaces the old list; otherwise it
     * removes the loading rows before the page is appended. It must run before items are added, or
     * a refresh would clear the new page.
     */
    public static void finishLoading(ProjectListFragment fragment, boolean refresh) {
        fragment.adapter.recyclerView.setRefreshing(false);
        if (refresh) {
            fragment.adapter.clear();
        } else {
            fragment.adapter.removeLoadingItems();
        }
    }
}
