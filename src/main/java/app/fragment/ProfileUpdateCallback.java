/*
 * A confirm action that asks the owner's DashboardListener to refresh the profile when the user
 * confirms the message.
 */
package app.fragment;

import app.ui.activity.BaseActivity;

public class ProfileUpdateCallback implements BaseActivity.ConfirmAction {

    public final ProfileFragment owner;

    public ProfileUpdateCallback(ProfileFragment fragment) {
        this.owner=fragment;
    }

    @Override
    public void execute() {
        owner.listener.refreshProfile();
    }
}
