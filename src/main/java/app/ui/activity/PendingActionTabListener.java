package app.ui.activity;

import com.google.android.material.tabs.TabLayout;
import com.elravo.user.activity.PendingActionActivity;

/**
 * Tab listener for pending actions
 */
public class PendingActionTabListener implements TabLayout.OnTabSelectedListener {

    /**
     * Activity
     */
    public final PendingActionActivity activity;


    /**
     * Initializes class members
     *
     * @param activity Activity
     */
    public PendingActionTabListener(PendingActionActivity activity) { this.activity = activity; }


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
