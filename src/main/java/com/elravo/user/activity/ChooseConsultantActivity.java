/*
 * Takes a booking and billing amounts from the starting intent and builds a
 * ChooseConsultantFragment page with a matching tab for the move-in and for the move-out, each
 * only when present and non-empty. The booking is shared state that the fragments update through
 * saveMoveIn and saveMoveOut. The fragments drive the flow through the BookingFlowListener
 * methods: openNextScreen moves to the second page, onBookingCreated deducts the used company
 * allowance and credits from the stored user, and finishBookingFlow closes with RESULT_OK. Back
 * steps from the second page to the first before leaving.
 */
package com.elravo.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util.AppHelper;

import app.adapter.DocumentPagerAdapter;
import app.fragment.ChooseConsultantFragment;
import app.listener.BookingFlowListener;
import app.ui.activity.BaseActivity;
import app.ui.activity.ChooseConsultantTabListener;

import com.google.android.material.tabs.TabLayout;
import com.elravo.user.R;
import com.elravo.user.model.CreateBooking;
import com.elravo.user.model.Move;
import com.elravo.user.model.User;
import com.elravo.user.model.profile.Wallet;

import java.util.ArrayList;

/**
 * Lets the user pick consultants for a booking, with one tab per non-empty move. finishBookingFlow
 * returns RESULT_OK carrying the starting intent.
 */
public class ChooseConsultantActivity extends BaseActivity implements View.OnClickListener, BookingFlowListener {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public CreateBooking booking;
    /**
     * Amount billed to the company for this booking; onBookingCreated subtracts it from the wallet
     * allowance only when it is above 0.
     */
    public double companyBilledAmount;
    public double creditUsedInMoveIn;
    public double creditUsedInMoveOut;

    /**
     * The four values travel as extras that onCreate reads back, so the keys here must match those
     * reads.
     */
    public static Intent createIntent(Context context, CreateBooking createBooking, double companyBilledAmount, double creditUsedInMoveIn, double creditUsedInMoveOut) {
        Intent intent = new Intent(context, ChooseConsultantActivity.class);
        intent.putExtra("extra_create_booking", createBooking);
        intent.putExtra("extra_company_billed_amount", companyBilledAmount);
        intent.putExtra("extra_credit_used_in_move_in", creditUsedInMoveIn);
        intent.putExtra("extra_credit_used_in_move_out", creditUsedInMoveOut);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_consultant);

        if (getIntent() != null && getIntent().hasExtra("extra_create_booking")) {
            booking = getIntent().getParcelableExtra("extra_create_booking");
        } else {
            finish();
        }

        if (getIntent() != null) {
            // A missing extra defaults to 0, which makes onBookingCreated skip the matching
            // deduction.
            companyBilledAmount = getIntent().getDoubleExtra("extra_company_billed_amount", 0d);

            creditUsedInMoveIn = getIntent().getDoubleExtra("extra_credit_used_in_move_in", 0d);
            // Negative credit extras are clamped to 0, so onBookingCreated never adds credits
            // back.
            if (creditUsedInMoveIn < 0) {
                creditUsedInMoveIn = 0;
            }

            creditUsedInMoveOut = getIntent().getDoubleExtra("extra_credit_used_in_move_out", 0d);
            if (creditUsedInMoveOut < 0) {
                creditUsedInMoveOut = 0;
            }
        }

        findViewById(R.id.ivBack).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_consultants);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.mViewPager);

        // The fragment list is filled in an instance initializer, so each tab is added in the same
        // step as its page and tab index equals page index. With only a move-out present, its page
        // sits at index 0.
        viewPager.setAdapter(new DocumentPagerAdapter(getSupportFragmentManager(), new ArrayList<Fragment>() {{

            Move moveIn = booking.getMoveIn();
            Move moveOut = booking.getMoveOut();

            if (moveIn != null && !moveIn.isEmpty()) {
                // Each move carries only its own credit: move-in gets the move-in credit and 0 for
                // move-out, and the move-out block below does the reverse.
                moveIn.setMoveinfirstorder(creditUsedInMoveIn);
                moveIn.setMoveoutfirstorder(0d);

                tabLayout.addTab(tabLayout.newTab().setText(R.string.text_move_in_caps));
                // Both fragments get the same booking object that saveMoveIn and saveMoveOut later
                // update.
                add(ChooseConsultantFragment.newInstance("MOVE_IN", booking));
            }

            if (moveOut != null && !moveOut.isEmpty()) {
                moveOut.setMoveinfirstorder(0d);
                moveOut.setMoveoutfirstorder(creditUsedInMoveOut);

                tabLayout.addTab(tabLayout.newTab().setText(R.string.text_move_out_caps));
                add(ChooseConsultantFragment.newInstance("MOVE_OUT", booking));
            }
        }}));

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Tab taps go to ChooseConsultantTabListener, while page swipes update the selected tab
        // through the listener above.
        tabLayout.addOnTabSelectedListener(new ChooseConsultantTabListener(this));
    }

    public CreateBooking getBooking() {
        return booking;
    }

    @Override
    public void onBookingCreated() {
        // Example: an allowance of 100 with companyBilledAmount 30 becomes 70. The change is saved
        // only when the user has an invitation code and a wallet.
        if (companyBilledAmount > 0) {
            User user = AppHelper.getCurrentUser();
            if (!TextUtils.isEmpty(user.getInvitationCode())) {
                Wallet wallet = user.getWallet();
                if (wallet != null) {
                    wallet.setAllowance(wallet.getAllowance() - companyBilledAmount);
                    user.setWallet(wallet);
                    AppHelper.saveUser(user);
                }
            }
        }

        // Example: 5 credits used for move-in and 3 for move-out take 8 from the user's credits,
        // e.g. 20 down to 12. The user is read again, so the wallet change saved above is kept.
        double creditUsed = creditUsedInMoveIn + creditUsedInMoveOut;
        if (creditUsed > 0) {
            User user = AppHelper.getCurrentUser();
            user.setCredits(user.getCredits() - creditUsed);
            AppHelper.saveUser(user);
        }
    }

    @Override
    public void openNextScreen() {
        // Page 1 exists only when both a move-in and a move-out page were added.
        viewPager.setCurrentItem(1, true);
    }

    @Override
    public void saveMoveIn(Move moveIn) {
        booking.setMoveIn(moveIn);
    }

    @Override
    public void saveMoveOut(Move moveOut) {
        booking.setMoveOut(moveOut);
    }

    @Override
    public void finishBookingFlow() {
        // The starting intent itself is returned as the result data.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back from the second page returns to the first instead of leaving, and the toolbar arrow
        // goes through this same path via onClick.
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
            onBackPressed();
        }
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
