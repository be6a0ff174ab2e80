package app.ui.activity;

import com.google.android.material.tabs.TabLayout;
import com.elravo.user.activity.ProjectDetailActivity;

/**
 * Tab listener for project details
 */
public class ProjectDetailTabListener implements TabLayout.d_2 {

    /**
     * Activity
     */
    public final ProjectDetailActivity activity;


    /**
     * Initializes class members
     *
     * @param activity Activity
     */
    public ProjectDetailTabListener(ProjectDetailActivity activity) { this.activity = activity; }


    /**
     * Called when new tab is selected
     *
     * @param tab Tab
     */
    @Override
    public void c(TabLayout.g_2 tab) { activity.viewPager.setCurrentItem(tab.d); }


    /**
     * Left empty. Only c moves the pager, so these callbacks never change the page shown.
     */
    @Override
    public void a(TabLayout.g_2 tab) { }


    @Override
    public void b(TabLayout.g_2 tab) { }
}
