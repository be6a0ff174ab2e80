package app.ui.activity;

import com.google.android.material.tabs.TabLayout;
import com.elravo.user.activity.CreateNewProjectActivity;

/**
 * Tab listener which moves the view pager to the position of the selected tab
 */
public class CreateNewProjectTabListener implements TabLayout.OnTabSelectedListener {
    public final CreateNewProjectActivity activity;

    public CreateNewProjectTabListener(CreateNewProjectActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets the pager page to tab.getPosition(); onTabUnselected and onTabReselected are left empty, so only this callback moves the pager.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
