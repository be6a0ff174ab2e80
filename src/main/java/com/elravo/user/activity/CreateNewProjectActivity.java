/*
 * Runs a two-page booking whose move-in and move-out sides feed one CreateBooking and four running
 * amounts of allowance and credit. onCreate builds the booking, both tabs and a ViewPager with a
 * BookingFragment for "MOVE_IN" and "MOVE_OUT", each given the card-added flag. onMoveInChanged
 * and onMoveOutChanged store Move objects in the booking, and continueToConsultant validates it
 * before opening ChooseConsultantActivity with request code 101. A RESULT_OK on 101 is passed
 * upward and closes this screen.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.DocumentPagerAdapter;
import app.listener.BookingCallback;
import app.fragment.BookingFragment;
import app.ui.activity.BaseActivity;
import app.ui.activity.CreateNewProjectTabListener;

import com.google.android.material.tabs.TabLayout;
import com.elravo.user.R;
import com.elravo.user.model.CreateBooking;
import com.elravo.user.model.Move;
import com.elravo.user.model.ServiceRequest;

import java.util.ArrayList;

/**
 * Two-tab booking flow, with move-in on tab 0 and move-out on tab 1. The allowance and credit used
 * on each side arrive through the BookingCallback setters.
 */
public class CreateNewProjectActivity extends BaseActivity implements View.OnClickListener,
        BookingCallback {

    /**
     * Index 0 is the move-in fragment and index 1 the move-out one; refreshMoveOutFragment relies
     * on exactly two entries.
     */
    public ArrayList<androidx.fragment.app.Fragment> fragments;
    public ViewPager viewPager;
    public CreateBooking booking;

    /**
     * Read from "extra_is_card_added" with a default of false and handed to both fragments.
     */
    public boolean isCardAdded;
    /**
     * Each setter replaces its value rather than adding to it, so the latest report for a side is
     * the one used.
     */
    public double allowanceUsedInMoveIn = 0;
    public double allowanceUsedInMoveOut = 0;
    public double creditUsedInMoveIn = 0;
    public double creditUsedInMoveOut = 0;

    public static Intent createIntent(Context context, boolean isCardAdded) {
        Intent intent = new Intent(context, CreateNewProjectActivity.class);
        intent.putExtra("extra_is_card_added", isCardAdded);
        return intent;
    }

    @Override
    public void setCreditUsedInMoveOut(double creditUsedInMoveOut) {
        this.creditUsedInMoveOut = creditUsedInMoveOut;
    }

    @Override
    public double getAllowanceLeftAfterMoveIn(double allowance) {
        // Returns the reduced value only. Neither allowance nor allowanceUsedInMoveIn is changed.
        return allowance - allowanceUsedInMoveIn;
    }

    @Override
    public void setAllowanceUsedInMoveIn(double allowanceUsedInMoveIn) {
        this.allowanceUsedInMoveIn = allowanceUsedInMoveIn;
    }

    @Override
    public double getCreditLeftAfterMoveIn(double credits) {
        return credits - creditUsedInMoveIn;
    }

    @Override
    public void setAllowanceUsedInMoveOut(double allowanceUsedInMoveOut) {
        this.allowanceUsedInMoveOut = allowanceUsedInMoveOut;
    }

    /**
     * Example: an allowance of 40 used on move-in and 25 on move-out give 65, which is passed on
     * as the amount billed to the company.
     */
    public double getCompanyBilledAmount() {
        return allowanceUsedInMoveIn + allowanceUsedInMoveOut;
    }

    @Override
    public void onMoveInChanged(Move move) {
        booking.setMoveIn(move);
    }

    @Override
    public void onMoveOutChanged(Move move) {
        booking.setMoveOut(move);
    }

    @Override
    public void continueToConsultant() {
        // Nothing starts unless validation passes; the billed amount and both credit figures are
        // taken from the fields at this moment.
        if (validateBooking()) {
            startActivityForResult(ChooseConsultantActivity.createIntent(this, booking, getCompanyBilledAmount(), creditUsedInMoveIn, creditUsedInMoveOut), 101);
        }
    }

    /**
     * Requires at least one non-empty side, then checks move-in before move-out for location,
     * service date and a chosen package. It stops at the first problem, shows its message and
     * turns to that side's page.
     */
    public boolean validateBooking() {
        Move moveInObject = booking.getMoveIn();
        Move moveOutObject = booking.getMoveOut();
        // Null and empty count the same, so two empty Move objects fail like no selection at all.
        if ((moveInObject == null || moveInObject.isEmpty()) && (moveOutObject == null || moveOutObject.isEmpty())) {
            showError(R.string.error_create_booking_for_selection_of_one_type_of_booking);
            return false;
        } else {
            if (moveInObject != null && !moveInObject.isEmpty()) {
                if (TextUtils.isEmpty(moveInObject.getLocation())) {
                    showError(R.string.error_please_select_location_for_move_in);
                    viewPager.setCurrentItem(0, true);
                    return false;
                }
                if (TextUtils.isEmpty(moveInObject.getServiceDate())) {
                    showError(R.string.error_please_select_service_date_for_move_in);
                    viewPager.setCurrentItem(0, true);
                    return false;
                }
                ServiceRequest serviceRequest = null;
                // A negative package type marks a service with no package chosen; the first one
                // found names the error message.
                for (ServiceRequest request : moveInObject.getServices()) {
                    if (request.getPackageType() < 0) {
                        serviceRequest = request;
                        break;
                    }
                }
                if (serviceRequest != null) {
                    showErrorMessage(String.format(getString(R.string.error_select_package_for_service), serviceRequest.getServiceName()));
                    viewPager.setCurrentItem(0);
                    return false;
                }
            }

            if (moveOutObject != null && !moveOutObject.isEmpty()) {
                if (TextUtils.isEmpty(moveOutObject.getLocation())) {
                    showError(R.string.error_please_select_location_for_move_out);
                    viewPager.setCurrentItem(1, true);
                    return false;
                }
                if (TextUtils.isEmpty(moveOutObject.getServiceDate())) {
                    showError(R.string.error_please_select_service_date_for_move_out);
                    viewPager.setCurrentItem(1, true);
                    return false;
                }

                ServiceRequest serviceRequest = null;
                for (ServiceRequest request : moveOutObject.getServices()) {
                    if (request.getPackageType() < 0) {
                        serviceRequest = request;
                        break;
                    }
                }
                if (serviceRequest != null) {
                    showErrorMessage(String.format(getString(R.string.error_select_package_for_service), serviceRequest.getServiceName()));
                    viewPager.setCurrentItem(1);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void showMoveOutPage() {
        viewPager.setCurrentItem(1, true);
    }

    @Override
    public void refreshMoveOutFragment() {
        // Only refreshes when both fragments exist and page 1 really is a BookingFragment.
        if (fragments != null && fragments.size() == 2) {
            androidx.fragment.app.Fragment fragment = fragments.get(1);
            if (fragment != null && fragment instanceof BookingFragment) {
                ((BookingFragment) fragment).updateSummary();
            }
        }
    }

    @Override
    public void setCreditUsedInMoveIn(double creditUsedInMoveIn) {
        this.creditUsedInMoveIn = creditUsedInMoveIn;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    // Returns this activity's own starting intent as the result data before
                    // closing.
                    setResult(RESULT_OK, this.getIntent());
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the move-out page goes to move-in instead of leaving; from move-in it closes as
        // usual.
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon goes through onBackPressed, so the same page rule applies.
        if (v.getId() == R.id.ivBack) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_project);
        booking = new CreateBooking();
        if (getIntent() != null) {
            isCardAdded = getIntent().getBooleanExtra("extra_is_card_added", false);
        }
        findViewById(R.id.ivBack).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_create_new_project);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        TabLayout.Tab moveInTab = tabLayout.newTab();
        moveInTab.setText(R.string.text_move_in_services_caps);
        tabLayout.addTab(moveInTab);

        TabLayout.Tab moveOutTab = tabLayout.newTab();
        moveOutTab.setText(R.string.text_move_out_services_caps);
        tabLayout.addTab(moveOutTab);

        viewPager = findViewById(R.id.mViewPager);
        fragments = new ArrayList<>();
        // Fragment order matches the tab order added above, move-in first.
        fragments.add(BookingFragment.newInstance("MOVE_IN", isCardAdded));
        fragments.add(BookingFragment.newInstance("MOVE_OUT", isCardAdded));
        DocumentPagerAdapter documentPagerAdapter = new DocumentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(documentPagerAdapter);
        // Swiping the pager keeps the selected tab in step; tab taps are handled by
        // CreateNewProjectTabListener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new CreateNewProjectTabListener(this));
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return false;
    }
}
