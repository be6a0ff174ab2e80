package app.fragment;

import com.google.android.material.tabs.TabLayout;

/**
 * Moves the fragment's pager to the position of the tab passed to onTabSelected. The other two tab callbacks
 * do nothing.
 */
public class ProjectTabListener implements TabLayout.OnTabSelectedListener{

    public final ProjectsFragment projectsFragment;

    public ProjectTabListener(ProjectsFragment projectsFragment) {
        this.projectsFragment = projectsFragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        projectsFragment.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


}
