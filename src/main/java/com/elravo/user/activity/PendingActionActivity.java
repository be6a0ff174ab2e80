/*
 * Shows two tabs, pending ratings and pending payments, each backed by a ProjectListFragment
 * created with its own filter name. The tabs and the fragment list are built in the same order, so
 * a tab's position matches its page index. Swiping the pager moves the tab indicator through
 * TabLayoutOnPageChangeListener, and tab taps go to a PendingActionTabListener.
 */
package com.elravo.user.activity;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;

import app.adapter.DocumentPagerAdapter;
import app.fragment.ProjectListFragment;
import app.ui.activity.BaseActivity;
import app.ui.activity.PendingActionTabListener;

import com.google.android.material.tabs.TabLayout;
import com.elravo.user.R;

import java.util.ArrayList;

/**
 * Screen that handles pending ratings and payment actions for a user
 */
public class PendingActionActivity extends BaseActivity {

    public ViewPager viewPager;
    public DocumentPagerAdapter pagerAdapter;

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_actions);

        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_pending_actions);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        TabLayout.Tab ratingTab = tabLayout.newTab();
        ratingTab.setText(R.string.text_pending_rating);
        tabLayout.addTab(ratingTab);
        TabLayout.Tab paymentTab = tabLayout.newTab();
        paymentTab.setText(R.string.text_pending_payments);
        tabLayout.addTab(paymentTab);

        this.viewPager = findViewById(R.id.mViewPager);

        // The fragment order must follow the tab order above: index 0 is ratings and index 1 is
        // payments.
        FragmentManager manager = getSupportFragmentManager();
        ArrayList<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        fragments.add(ProjectListFragment.newInstance("PENDING_RATINGS"));
        fragments.add(ProjectListFragment.newInstance("PENDING_PAYMENTS"));
        this.pagerAdapter = new DocumentPagerAdapter(manager, fragments);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new PendingActionTabListener(this));
        // The screen opens on the ratings page.
        this.viewPager.setCurrentItem(0, true);
    }
}
