package app.fragment;

import android.content.Context;

import app.media.ApiResponse;
import app.media.ApiCallback;

import com.elravo.user.activity.CreateNewProjectActivity;
import com.elravo.user.retrofit.ApiError;

/**
 * Gets the project-creation status, then opens CreateNewProjectActivity with the returned flag.
 * Code 101 makes ProjectsFragment reload both lists after a successful create.
 */
public class CreateProjectCallback extends ApiCallback {

    public final ProjectsFragment projectsFragment;

    public CreateProjectCallback(ProjectsFragment projectsFragment, Context context) {
        super(context);
        this.projectsFragment = projectsFragment;
    }

    @Override
    public void onSuccess(Object object) {
        ApiResponse response= (ApiResponse) object;
        if(projectsFragment.isAdded()){
            // Unboxing throws if data is null or not a Boolean.
            boolean canCreate = (Boolean) response.data;
            projectsFragment.startActivityForResult(CreateNewProjectActivity.createIntent(
                    projectsFragment.context,canCreate),101);
        }
    }

    @Override
    public void onError(ApiError apiError, Throwable throwable) {
        if(projectsFragment.isAdded()){
            projectsFragment.showApiError(apiError,throwable);
        }
    }
}
