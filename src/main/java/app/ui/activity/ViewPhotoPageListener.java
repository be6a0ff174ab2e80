package app.ui.activity;

import androidx.viewpager.widget.ViewPager;

import com.elravo.user.activity.ViewPhotoActivity;

/**
 * Page change listener
 */
public class ViewPhotoPageListener extends ViewPager.SimpleOnPageChangeListener {

    /**
     * Activity
     */
    public final ViewPhotoActivity activity;


    /**
     * Initializes class members
     *
     * @param activity Activity
     */
    public ViewPhotoPageListener(ViewPhotoActivity activity) { this.activity = activity; }


    /**
     * This method will be invoked when a new page becomes selected
     *
     * @param position Position index of the new selected page
     */
    @Override
    public void onPageSelected(int position) { ViewPhotoActivity.updateArrowVisibility(activity, position); }
}
