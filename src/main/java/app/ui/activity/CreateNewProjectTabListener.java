package app.ui.activity;

import com.google.android.material.tabs.TabLayout;
import com.elravo.user.activity.CreateNewProjectActivity;

/**
 * Tab listener which moves the view pager to the position of the selected tab
 */
public class CreateNewProjectTabListener implements TabLayout.d_2 {
    public final CreateNewProjectActivity activity;

    public CreateNewProjectTabListener(CreateNewProjectActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets the pager page to tab.d; a and b are left empty, so only this callback moves the pager.
     */
    @Override
    public void c(TabLayout.g_2 tab) {
        activity.viewPager.setCurrentItem(tab.d);
    }

    @Override
    public void a(TabLayout.g_2 tab) {
    }

    @Override
    public void b(TabLayout.g_2 tab) {
    }
}
