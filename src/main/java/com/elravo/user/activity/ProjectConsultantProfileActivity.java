/*
 * Shows the consultant profile for a project's move-in order and move-out order, one tab each.
 * onCreate reads the ConsultantData extra written by createIntent and picks out the orders by
 * type. It then adds a tab and a ConsultantProfileFragment for each order found, move-in first and
 * move-out second, so tab and page positions match. Without the extra the screen closes.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.DocumentPagerAdapter;
import app.fragment.ConsultantProfileFragment;
import app.ui.activity.BaseActivity;
import app.ui.activity.ProjectConsultantTabListener;

import com.google.android.material.tabs.TabLayout;
import com.elravo.user.R;
import com.elravo.user.model.consultantlist.ConsultantData;
import com.elravo.user.model.consultantlist.Order;

import java.util.ArrayList;

/**
 * Screen that shows the consultant's profile for each move-in and move-out order
 */
public class ProjectConsultantProfileActivity extends BaseActivity implements View.OnClickListener {

    public ViewPager viewPager;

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
        setContentView(R.layout.activity_project_consultant_profile);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("extra_consultant_data")) {
            ConsultantData consultantData = intent.getParcelableExtra("extra_consultant_data");
            ArrayList<Order> orders = consultantData.getOrder();
            Order moveInOrder = null;
            Order moveOutOrder = null;

            // order type 1 is a move-in, 0 a move-out
            if (orders != null && !orders.isEmpty()) {
                // When several orders share a type the last one wins; null entries and other types
                // are skipped.
                for (Order o : orders) {
                    if (o != null) {
                        if (o.getOrderType() == 1)
                            moveInOrder = o;
                        else if (o.getOrderType() == 0)
                            moveOutOrder = o;
                    }
                }
            }

            findViewById(R.id.ivBack).setOnClickListener(this);
            ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_consultants_profile);

            TabLayout tabLayout = findViewById(R.id.tabLayout);
            this.viewPager = findViewById(R.id.mViewPager);

            ArrayList<androidx.fragment.app.Fragment> fragments = new ArrayList<>();

            // The tab and its fragment are added together so their indices stay aligned; with
            // neither order present, the pager has no pages.
            if (moveInOrder != null) {
                TabLayout.Tab moveInTab = tabLayout.newTab();
                moveInTab.setText(R.string.text_move_in_caps);
                tabLayout.addTab(moveInTab);
                fragments.add(ConsultantProfileFragment.newInstance(moveInOrder.getConsultant()));
            }

            if (moveOutOrder != null) {
                TabLayout.Tab moveOutTab = tabLayout.newTab();
                moveOutTab.setText(R.string.text_move_out_caps);
                tabLayout.addTab(moveOutTab);
                fragments.add(ConsultantProfileFragment.newInstance(moveOutOrder.getConsultant()));
            }

            // Swipes move the tab indicator, and tab taps go to ProjectConsultantTabListener.
            this.viewPager.setAdapter(new DocumentPagerAdapter(getSupportFragmentManager(), fragments));
            this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new ProjectConsultantTabListener(this));
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    /**
     * Puts the data under the key that onCreate reads.
     */
    public static Intent createIntent(Context context, ConsultantData consultantData) {
        Intent intent = new Intent(context, ProjectConsultantProfileActivity.class);
        intent.putExtra("extra_consultant_data", consultantData);
        return intent;
    }
}
