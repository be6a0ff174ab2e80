package app.ui.activity;

import com.google.android.material.tabs.TabLayout;
import com.elravo.user.activity.ProjectConsultantProfileActivity;

/**
 * Tab listener for Consultant profile
 */
public class ProjectConsultantTabListener implements TabLayout.d_2 {

    /**
     * Activity
     */
    public final ProjectConsultantProfileActivity activity;


    /**
     * Initializes class members
     *
     * @param activity Activity
     */
    public ProjectConsultantTabListener(ProjectConsultantProfileActivity activity) { this.activity = activity; }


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
