/*
 * Runs the signed-in home screen, a navigation drawer whose entries each put one fragment in
 * frameContainer and set the toolbar title. Drawer clicks, DashboardListener callbacks and the
 * back key all go through showFragment, which closes the drawer, drops a request whose tag is
 * already attached, toggles the filter icon, and posts the swap 200 ms later. The drawer header
 * shows the current user's name, email and picture, filled by updateUserProfile at creation and
 * again on refreshProfile. Back closes an open drawer first, then returns to the dashboard, and
 * leaves only on a second press within two seconds.
 */
package com.elravo.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.ui.activity.BaseActivity;
import app.calendar.CalenderFragment;
import app.fragment.DashboardFragment;
import app.fragment.ProfileFragment;
import app.fragment.ProjectsFragment;
import app.fragment.ProjectListFragment;
import app.listener.DashboardListener;
import app.fragment.EventOrFeedFragment;
import app.fragment.TransactionsFragment;
import app.fragment.HelpFragment;
import app.fragment.InviteFragment;
import app.fragment.LegalFragment;
import app.fragment.MeetOurPartnersFragment;
import app.fragment.MyDocumentsFragment;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.snackbar.Snackbar;
import com.elravo.user.R;
import com.elravo.user.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;

/**
 * Implements DashboardListener so hosted fragments can ask it to switch screens, reload the header
 * or finish.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, DashboardListener {
    public DrawerLayout drawerLayout;
    public AppCompatTextView nameText;
    public AppCompatTextView emailText;
    public CircleImageView profileImage;
    /**
     * Time in ms of the last back press that reached the dashboard check. It starts at 0, so the
     * first such press never exits.
     */
    public long lastBackPressTime;
    /**
     * Last logout confirmation shown, kept so a repeated tap can dismiss it before a new one is
     * built.
     */
    public Dialog logoutDialog;

    public static Intent createIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        drawerLayout = findViewById(R.id.mDrawerLayout);
        nameText = findViewById(R.id.tvName);
        emailText = findViewById(R.id.tvEmail);
        profileImage = findViewById(R.id.ivProfilePic);

        findViewById(R.id.rlProfileLayout).setOnClickListener(this);
        findViewById(R.id.tvDashboard).setOnClickListener(this);
        findViewById(R.id.tvMyProjects).setOnClickListener(this);
        findViewById(R.id.tvMeetOurPartners).setOnClickListener(this);
        findViewById(R.id.tvFinancial).setOnClickListener(this);
        findViewById(R.id.tvMyConsultants).setOnClickListener(this);
        findViewById(R.id.tvMyCalendar).setOnClickListener(this);
        findViewById(R.id.tvMyDocuments).setOnClickListener(this);
        findViewById(R.id.tvMembersFeed).setOnClickListener(this);
        findViewById(R.id.tvEvents).setOnClickListener(this);
        findViewById(R.id.tvInviteAFriend).setOnClickListener(this);
        findViewById(R.id.tvHelp).setOnClickListener(this);
        findViewById(R.id.tvLegal).setOnClickListener(this);
        findViewById(R.id.tvLogout).setOnClickListener(this);
        findViewById(R.id.ivNav).setOnClickListener(this);
        findViewById(R.id.ivFilter).setOnClickListener(this);

        // Must stay after the findViewById calls above, since updateUserProfile writes into those
        // header views.
        updateUserProfile();

        // Dashboard is the start screen. Because showFragment posts the swap after 200 ms, the
        // container is empty for that moment.
        showFragment(new DashboardFragment(), "tag_dashboard", R.string.text_nav_dashboard);
    }

    public final void updateUserProfile() {
        User user = AppHelper.getCurrentUser();

        // First and last name are joined with one space before capitalizeName is applied.
        nameText.setText(AppHelper.capitalizeName(user.getFirstname() + " " + user.getLastname()));
        emailText.setText(user.getEmail());
        // A light grey colour shows while Glide loads, and centerCrop fills the round view.
        RequestOptions request = new RequestOptions().centerCrop().placeholder(new ColorDrawable(ContextCompat.getColor(this, R.color.lightGrey)));

        // Without an image URL the fixed placeholder drawable is set directly, which also replaces
        // a picture from an earlier call.
        if (!TextUtils.isEmpty(user.getProfileImage())) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(user.getProfileImage());
            requestBuilder.apply(request);
            requestBuilder.into(profileImage);
        } else {
            profileImage.setImageResource(R.drawable.ic_user_placeholder);
        }
    }

    /**
     * Same path as the drawer's Dashboard entry, so it does nothing beyond closing the drawer if
     * the dashboard is already attached.
     */
    @Override
    public void showDashboard() {
        showFragment(new DashboardFragment(), "tag_dashboard", R.string.text_nav_dashboard);
    }

    @Override
    public void showMyProjects() {
        showFragment(ProjectsFragment.newInstance (), "tag_my_projects", R.string.text_nav_my_projects);
    }

    @Override

    public void onBackPressed() {
        // An open drawer consumes the press. It is closed, and lastBackPressTime is left
        // unchanged.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }

            return;
        }

        // Screens are swapped with replace and no back stack, so from any other screen back
        // returns to the dashboard instead of leaving.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tag_dashboard");

        if (fragment == null) {
            showFragment(new DashboardFragment(), "tag_dashboard", R.string.text_nav_dashboard);
            return;
        }

        // Exit needs two presses within 2000 ms. For example, a press at t=10000 stores 10000; a
        // second press at 11500 passes (12000 > 11500) and reaches super.onBackPressed, while one
        // at 12500 only shows the snackbar again.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(findViewById(android.R.id.content),
                    R.string.text_msg_back_press_confirmation, Snackbar.LENGTH_SHORT).show();
        }

        // Stored on every press that gets this far, so each press restarts the two-second window.
        lastBackPressTime = System.currentTimeMillis();
    }

    /**
     * Static, with the activity passed in, so the delayed Runnable in showFragment can call it.
     * title is a string resource id.
     */
    public static void setToolbarTitle(HomeActivity activity, int title) {
        ((AppCompatTextView) activity.findViewById(R.id.tvTitle)).setText(title);
    }

    /**
     * Single entry point for changing screens. The drawer is closed on every call, even when the
     * request is then dropped.
     */
    public final void showFragment(Fragment fragment, String tag, int title) {
        drawerLayout.closeDrawers();

        if (tag==null)
        {
            return;
        }

        // A screen already attached under this tag is left as it is, so tapping the current entry
        // does not rebuild it or reset its state.
        Fragment fragmentOld = getSupportFragmentManager().findFragmentByTag(tag);
    if (fragmentOld!=null)
    {
        return;
    }

        // The filter icon is visible only for the events and members feed screens, the only
        // fragment type that onClick's ivFilter case acts on.
        if (tag.equals("tag_events") || tag.equals("tag_members_feed"))
        {
            findViewById(R.id.ivFilter).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.ivFilter).setVisibility(View.GONE);
        }

        // Replace the fragment after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after the call. The title is set in the same runnable, so it changes
                // together with the fragment and not before.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                // Fade in and out on enter and exit. Pop animations are 0 because no back stack
                // entry is added.
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 0, 0);
                // replace removes whatever is in frameContainer, so only one screen is attached at
                // a time, and the tag is what later lookups find.
                transaction.replace(R.id.frameContainer, fragment, tag);
                transaction.commit();

                HomeActivity.setToolbarTitle(HomeActivity.this, title);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // Each drawer case pairs a fragment with a fixed tag and title. showFragment uses the tag
        // to drop duplicates, and onBackPressed uses it to find the dashboard.
        switch (v.getId()) {
            case R.id.ivNav:
                drawerLayout.openDrawer(Gravity.START);
                break;

            case R.id.rlProfileLayout:
                showFragment(new ProfileFragment(), "tag_profile", R.string.text_title_my_profile);
                break;

            case R.id.tvDashboard:
                showFragment(new DashboardFragment(), "tag_dashboard", R.string.text_nav_dashboard);
                break;

            case R.id.tvMyProjects:
                showFragment(ProjectsFragment.newInstance(), "tag_my_projects", R.string.text_nav_my_projects);
                break;

            case R.id.tvMeetOurPartners:
                showFragment(new MeetOurPartnersFragment(), "tag_meet_our_partners", R.string.text_nav_meet_our_partners);
                break;

            case R.id.tvFinancial:
                showFragment(new TransactionsFragment(), "tag_financial", R.string.text_nav_financial);
                break;

            case R.id.tvMyConsultants:
                // ProjectListFragment is given the mode string MY_CONSULTANTS.
                showFragment(ProjectListFragment.newInstance("MY_CONSULTANTS"), "tag_my_consultants", R.string.text_nav_my_consultants);
                break;

            case R.id.tvMyCalendar:
                showFragment(CalenderFragment.newInstance( "MY_CALENDER",null

                ), "tag_my_calendar", R.string.text_nav_my_calendar);
                break;

            case R.id.tvMyDocuments:
                showFragment(new MyDocumentsFragment(), "tag_my_documents", R.string.text_nav_my_documents);
                break;

            case R.id.tvMembersFeed:
                // One fragment class serves both feeds: true selects events, false the members
                // feed. Their distinct tags keep them from counting as the same screen.
                showFragment(EventOrFeedFragment.newInstance(false), "tag_members_feed", R.string.text_nav_members_feed);
                break;

            case R.id.tvEvents:
                showFragment(EventOrFeedFragment.newInstance(true), "tag_events", R.string.text_nav_events);
                break;

            case R.id.tvInviteAFriend:
                showFragment(new InviteFragment(), "tag_invite_a_friend", R.string.text_nav_invite_a_friend);
                break;

            case R.id.tvHelp:
                showFragment(new HelpFragment(), "tag_help", R.string.text_nav_help);
                break;

            case R.id.tvLegal:
                showFragment(new LegalFragment(), "tag_legal", R.string.text_nav_legal);
                break;

            case R.id.tvLogout:
                // A dialog still showing from an earlier tap is dismissed first, so only one
                // confirmation is open at a time.
                if (logoutDialog != null && logoutDialog.isShowing()) {
                    logoutDialog.dismiss();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.text_nav_log_out);
                builder.setMessage(R.string.text_logout_message);
                // Only the Yes button calls logout(). No, or cancelling, just closes the dialog.
                builder.setPositiveButton(R.string.text_yes, (dialog, which) -> logout());
                builder.setNegativeButton(R.string.text_no, null);
                builder.setCancelable(true);

                logoutDialog = builder.show();
                break;

            case R.id.ivFilter:
                // The filter acts on whatever sits in frameContainer. If that is not an
                // EventOrFeedFragment, the tap does nothing.
                Fragment fragmentCurrent = getSupportFragmentManager().findFragmentById(R.id.frameContainer);

                if (fragmentCurrent!=null && fragmentCurrent instanceof EventOrFeedFragment)
                {
                    EventOrFeedFragment eventFragment= (EventOrFeedFragment) fragmentCurrent;
                    // Only ID, name and address are requested from Places autocomplete.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS);

// Start the autocomplete intent.
                    Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                            .build(eventFragment.context);
                    // Started from the fragment with request code 1, so the chosen place is
                    // delivered to that fragment's onActivityResult, not this activity's.
                    eventFragment.startActivityForResult(intent, 1);
                }

        }
    }

    @Override
    public void refreshProfile() {
        updateUserProfile();
    }

    @Override
    public void exitApp() {
        // Finishes only this activity.
        finish();
    }

    /**
     * A partner's service was bought: back to the dashboard, whose counts then reload.
     */
    @Override
    public void onPartnerServiceCompleted() {
        showDashboard();
    }
}
