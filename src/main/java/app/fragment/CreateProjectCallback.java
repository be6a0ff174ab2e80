package app.fragment;

import android.content.Context;

import app.media.ApiResponse;
import app.media.ApiCallback;

import com.elravo.user.activity.CreateNewProjectActivity;
import com.elravo.user.retrofit.ApiError;

/**
 * Gets the project-creation status, then opens CreateNewProjectActivity with the returned flag.
 * Code 101 makes ProjectsFragment reload both lists after a successful create. From the dashboard,
 * a RESULT_OK there reloads the dashboard.
 */
public class CreateProjectCallback extends ApiCallback {

    public final BaseFragment owner;

    public CreateProjectCallback(ProjectsFragment projectsFragment, Context context) {
        super(context);
        this.owner = projectsFragment;
    }

    public CreateProjectCallback(DashboardFragment fragment, Context context) {
        super(context);
        this.owner = fragment;
    }

    @Override
    public void onSuccess(Object object) {
        ApiResponse response= (ApiResponse) object;
        if(owner.isAdded()){
            // Unboxing throws if data is null or not a Boolean.
            boolean canCreate = (Boolean) response.data;
            owner.startActivityForResult(CreateNewProjectActivity.createIntent(
                    owner.getContext(),canCreate),101);
        }
    }

    @Override
    public void onError(ApiError apiError, Throwable throwable) {
        if(owner.isAdded()){
            owner.showApiError(apiError,throwable);
        }
    }
}
