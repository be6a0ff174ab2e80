/*
 * Forwards each selected page, whether swiped or set by the arrows, to
 * CalenderFragment.updateNavigation, so the arrows and heading follow.
 */
package app.calendar;

import androidx.viewpager.widget.ViewPager;

public class CalenderPageListener extends ViewPager.SimpleOnPageChangeListener {

    private final CalenderFragment fragment;

    public CalenderPageListener(CalenderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.updateNavigation(position);
    }
}
