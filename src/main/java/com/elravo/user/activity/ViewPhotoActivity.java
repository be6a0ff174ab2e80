/*
 * Full-screen pager over a list of images, opened at a given index, with previous and next arrows
 * that move one page with animation. The list and start index arrive as intent extras, and a
 * missing or empty list closes the screen before any view is wired. Page changes go to
 * ViewPhotoPageListener. updateArrowVisibility hides the arrows that have nowhere to go, and it is
 * called once after the start page is set.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.ImagePagerAdapter;
import app.ui.activity.BaseActivity;
import app.ui.activity.ViewPhotoPageListener;

import com.elravo.user.R;
import com.elravo.user.model.community.Images;

import java.util.ArrayList;

public class ViewPhotoActivity extends BaseActivity {

    /**
     * Size of the image list, fixed in onCreate, and used as the upper bound for the arrow logic.
     */
    public int pageCount;
    public ViewPager photoPager;
    public ArrayList<Images> images;
    public ImageView previousButton, nextButton;
    public int currentPosition = 0;

    @Override
    public boolean usesVerticalTransition() {
        return true;
    }

    public static void start(Context context, ArrayList<Images> images, int position) {
        Intent intent = new Intent(context, ViewPhotoActivity.class);
        intent.putParcelableArrayListExtra("extra_image_list", images);
        intent.putExtra("extra_current_position", position);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_photo);
        Intent intent = getIntent();
        if (getIntent() != null) {
            currentPosition = intent.getIntExtra("extra_current_position", 0);
            images = intent.getParcelableArrayListExtra("extra_image_list");
            // Finishing here and returning skips all view setup, so no arrow or pager code runs on
            // an empty list.
            if (images == null || (images != null && images.isEmpty())) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }

        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
        pageCount = images.size();
        photoPager = findViewById(R.id.vpPhoto);
        previousButton = findViewById(R.id.ivPreviousPhoto);
        nextButton = findViewById(R.id.ivNextPhoto);
        photoPager.addOnPageChangeListener(new ViewPhotoPageListener(this));
        // The arrows step the pager one page from its current item instead of using
        // currentPosition, which is not updated after onCreate.
        nextButton.setOnClickListener(view -> photoPager.setCurrentItem(photoPager.getCurrentItem() + 1, true));
        previousButton.setOnClickListener(view -> photoPager.setCurrentItem(photoPager.getCurrentItem() - 1, true));
        photoPager.setAdapter(new ImagePagerAdapter(images, true));
        // Set after the adapter so that the pager has pages to move to.
        photoPager.setCurrentItem(currentPosition, true);
        // Uses the pager's actual item, not currentPosition, to set the first arrow state.
        updateArrowVisibility(photoPager.getCurrentItem());
    }

    /**
     * With one page both arrows are hidden. Otherwise the first page hides previous and the last
     * page hides next. For example, with 3 pages, position 0 shows only next, 2 shows only
     * previous, and 1 shows both.
     */
    public final void updateArrowVisibility(int position) {
        if (pageCount == 1) {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                nextButton.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.GONE);

            } else if (position == pageCount - 1) {
                nextButton.setVisibility(View.GONE);
                previousButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static form that forwards to the instance method on the given activity.
     */
    public static void updateArrowVisibility(ViewPhotoActivity activity, int position) {
        activity.updateArrowVisibility(position);
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return false;
    }
}
