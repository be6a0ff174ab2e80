/*
 * Shows one project's detail as a titled screen with up to two swipeable pages, one for the
 * move-in order and one for the move-out order. createIntent packs the screen type, both order ids
 * and the service type into extras, and onCreate reads them back. onCreate then picks the title
 * and builds tabs and ProjectDetailFragment pages in the same order, so tab i matches page i.
 * After markResultChanged is called, leaving through back or the back icon returns RESULT_OK with
 * the launching intent.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.ui.activity.BaseActivity;
import app.ui.activity.ProjectDetailTabListener;
import app.adapter.DocumentPagerAdapter;
import app.fragment.ProjectDetailFragment;

import com.google.android.material.tabs.TabLayout;
import com.elravo.user.R;

import java.util.ArrayList;

public class ProjectDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Defaults to "ACTIVE" when no extra is given, and any value other than PAST, PENDING_RATINGS
     * or PENDING_PAYMENTS keeps the active-project title.
     */
    public String screenType = "ACTIVE";
    public String moveInId;
    public String moveOutId;
    /**
     * Selects the orders to show: 2 means both move-in and move-out, 1 only move-in, 0 only
     * move-out, and any other value leaves the tabs and pager empty. It stays 0 when the extra is
     * absent, so an intent without it opens the move-out page only.
     */
    public int serviceType;
    /**
     * Once set it is never cleared, and onBackPressed then returns RESULT_OK.
     */
    public boolean resultChanged = false;
    public ViewPager viewPager;

    /**
     * The extra keys here must match the ones onCreate reads, and the int service type uses the 0,
     * 1, 2 codes described at serviceType.
     */
    public static Intent createIntent(Context context, String type, String moveInId, String moveOutId, int serviceType){
        Intent intent = new Intent(context, ProjectDetailActivity.class);
        intent.putExtra("extra_screen_type", type);
        intent.putExtra("extra_project_move_in_id", moveInId);
        intent.putExtra("extra_project_move_out_id", moveOutId);
        intent.putExtra("extra_service_type", serviceType);
        return intent;
    }

    public void markResultChanged() {
        if (!resultChanged) {
            resultChanged = true;
        }
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);

        if (getIntent() != null) {
            if (getIntent().hasExtra("extra_screen_type")) {
                screenType = getIntent().getStringExtra("extra_screen_type");
            }
            if (getIntent().hasExtra("extra_project_move_in_id")) {
                moveInId = getIntent().getStringExtra("extra_project_move_in_id");
            }
            if (getIntent().hasExtra("extra_project_move_out_id")) {
                moveOutId = getIntent().getStringExtra("extra_project_move_out_id");
            }
            if (getIntent().hasExtra("extra_service_type")) {
                serviceType = getIntent().getIntExtra("extra_service_type", 0);
            }
        }

        findViewById(R.id.ivBack).setOnClickListener(this);

        int title = R.string.text_active_project;
        switch (screenType) {
            case "PAST":
                title = R.string.text_past_project;
                break;
            case "PENDING_RATINGS":
                title = R.string.text_pending_rating_project;
                break;
            case "PENDING_PAYMENTS":
                title = R.string.text_pending_payment_project;
                break;
        }
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(title);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tabs are added move-in first, then move-out. The fragment list below must follow the
        // same order, because the pager and the tab strip are tied only by position.
        if (serviceType == 2) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(R.string.text_move_in_caps);
            tabLayout.addTab(tab);

            tab = tabLayout.newTab();
            tab.setText(R.string.text_move_out_caps);
            tabLayout.addTab(tab);
        } else if (serviceType == 1) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(R.string.text_move_in_caps);
            tabLayout.addTab(tab);
        } else if (serviceType == 0) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(R.string.text_move_out_caps);
            tabLayout.addTab(tab);
        }
        viewPager = (ViewPager) findViewById(R.id.mViewPager);

        FragmentManager fragmentManager = getSupportFragmentManager();
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The last argument is 1 for the move-in fragment with moveInId and 0 for the move-out
        // fragment with moveOutId. Example: serviceType 2 gives page 0 move-in and page 1
        // move-out, matching the two tabs.
        if (serviceType == 2) {
            fragments.add(ProjectDetailFragment.newInstance(screenType, moveInId, 1));
            fragments.add(ProjectDetailFragment.newInstance(screenType, moveOutId, 0));
        } else if (serviceType == 1) {
            fragments.add(ProjectDetailFragment.newInstance(screenType, moveInId, 1));
        } else if (serviceType == 0) {
            fragments.add(ProjectDetailFragment.newInstance(screenType, moveOutId, 0));
        }

        DocumentPagerAdapter pagerAdapter = new DocumentPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Swipes move the tab indicator through TabLayoutOnPageChangeListener, while tab
        // selections go to ProjectDetailTabListener, which is given this activity.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new ProjectDetailTabListener(this));
    }

    @Override
    public void onBackPressed() {
        // The launching intent itself is returned as the result data. Without a change no result
        // is set, so the caller gets the default RESULT_CANCELED.
        if (resultChanged) {
            setResult(RESULT_OK, getIntent());
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // The back icon goes through onBackPressed so it reports the same result as the system
        // back action.
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }
}
