/*
 * Makes a ViewPager as tall as its tallest page, measuring each loaded page at the given width
 * with unbounded height.
 */
package com.elravo.user.calender.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A {@link ViewPager} that wraps its height: it is measured as tall as its tallest page, so a
 * wrap_content pager shows the whole month grid.
 */
public class HeightWrappingViewPager extends ViewPager {

    public HeightWrappingViewPager(Context context) {
        super(context);
    }

    public HeightWrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each page is measured at the pager's width with no height limit, and the tallest one
        // becomes the exact height spec.
        int height = 0;
        // Only attached children count, which for ViewPager means the current page and those
        // within its offscreen limit.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The incoming height spec is ignored, so even a fixed or match_parent height is replaced.
        // Pages of 300 and 420 pixels give exactly 420, and no pages give 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
