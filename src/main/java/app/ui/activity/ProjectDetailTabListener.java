package app.ui.activity;

import com.google.android.material.tabs.TabLayout;
import com.elravo.user.activity.ProjectDetailActivity;

/**
 * Tab listener for project details
 */
public class ProjectDetailTabListener implements TabLayout.OnTabSelectedListener {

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
    public void onTabSelected(TabLayout.Tab tab) { activity.viewPager.setCurrentItem(tab.getPosition()); }


    /**
     * Left empty. Only onTabSelected moves the pager, so these callbacks never change the page shown.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }


    @Override
    public void onTabReselected(TabLayout.Tab tab) { }
}
