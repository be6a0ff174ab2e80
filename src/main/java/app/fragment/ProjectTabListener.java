package app.fragment;

import com.google.android.material.tabs.TabLayout;

/**
 * Moves the fragment's pager to the position of the tab passed to c. The other two tab callbacks
 * do nothing.
 */
public class ProjectTabListener implements TabLayout.d_2{

    public final ProjectsFragment projectsFragment;

    public ProjectTabListener(ProjectsFragment projectsFragment) {
        this.projectsFragment = projectsFragment;
    }

    @Override
    public void c(TabLayout.Tab tab) {
        projectsFragment.viewPager.setCurrentItem(tab.d);
    }

    @Override
    public void a(TabLayout.Tab tab) {

    }

    @Override
    public void b(TabLayout.Tab tab) {

    }


}
