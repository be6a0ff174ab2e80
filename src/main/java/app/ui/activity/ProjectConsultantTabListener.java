package app.ui.activity;

import com.google.android.material.tabs.TabLayout;
import com.elravo.user.activity.ProjectConsultantProfileActivity;

/**
 * Tab listener for Consultant profile
 */
public class ProjectConsultantTabListener implements TabLayout.OnTabSelectedListener {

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
    public void onTabSelected(TabLayout.Tab tab) { activity.viewPager.setCurrentItem(tab.getPosition()); }


    /**
     * Left empty. Only onTabSelected moves the pager, so these callbacks never change the page shown.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }


    @Override
    public void onTabReselected(TabLayout.Tab tab) { }
}
