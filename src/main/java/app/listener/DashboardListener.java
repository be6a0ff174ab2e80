/*
 * Navigation and refresh calls from the home screen's child screens: switch to the dashboard or
 * projects, redraw the drawer, leave the app, or react to a partner purchase.
 */
package app.listener;

/**
 * Implemented by the home screen that hosts the dashboard, profile and partner screens.
 */
public interface DashboardListener {

    void showDashboard();

    void showMyProjects();

    /**
     * Called after the cached user changed, so the drawer shows the new name and picture.
     */
    void refreshProfile();

    void exitApp();

    /**
     * Called when a partner's service was bought from the partner screens.
     */
    void onPartnerServiceCompleted();
}
