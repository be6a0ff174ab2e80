/*
 * Handles the current-user response for ProjectDetailFragment's contact-coordinator action. The
 * returned user is saved through AppHelper and, if the fragment is still attached, the coordinator
 * contact screen opens. Errors are shown through the fragment only while it is attached.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;

import app.media.ApiCallback;
import app.media.ApiResponse;

import app.util.AppHelper;

import com.elravo.user.activity.ContactCoordinatorActivity;
import com.elravo.user.model.User;
import com.elravo.user.retrofit.ApiError;

public class ContactCoordinatorCallback extends ApiCallback {

	private final ProjectDetailFragment parentFragment;

	public ContactCoordinatorCallback(ProjectDetailFragment projectDetailFragment, Context context) {
		super(context);
		parentFragment = projectDetailFragment;
	}

	@Override
	public void onSuccess(Object object) {
		ApiResponse response = (ApiResponse) object;
		// store the returned user
		final User user = response.convertData(User.class);
		// Saving happens before the attachment check, so the user is stored even if the screen was
		// left.
		AppHelper.saveUser(user);
		// The screen may have been left while the user was fetched.
		if (!parentFragment.isAdded()) return;

		// open coordinator info screen
		Intent intent = ContactCoordinatorActivity.newIntent(parentFragment.context);
		parentFragment.startActivity(intent);
	}

	@Override
	public void onError(ApiError error, Throwable throwable) {
		if (parentFragment.isAdded()) parentFragment.showApiError(error, throwable);
	}
}
