/*
 * Shows one Consultant passed in the intent: photo, name, and rows for email, phone and
 * description. bindProfile hides each optional row, label included, when its value is empty. When
 * showContactInfo is false it also hides the email and phone rows, whatever they hold. The screen
 * is read-only; the back icon is the only click it handles.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.core.content.ContextCompat;
import app.util.AppHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.ui.activity.BaseActivity;

import com.elravo.user.R;
import com.elravo.user.model.Consultant;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

public class ConsultantProfileActivity extends BaseActivity implements View.OnClickListener {

    public AppCompatTextView nameView, emailView, phoneView, descriptionView,
            descriptionLabelView, phoneLabelView, emailLabelView;

    public CircleImageView profileImageView;
    public Consultant consultant;
    /**
     * Read from extra_show_contact_info; it is false when the extra is absent, which hides the
     * contact rows.
     */
    public boolean showContactInfo;

    public static Intent newIntent(Context context, Consultant consultant, boolean showContactInfo) {
        Intent intent = new Intent(context, ConsultantProfileActivity.class);
        intent.putExtra("extra_consultant_data", consultant);
        intent.putExtra("extra_show_contact_info", showContactInfo);
        return intent;
    }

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
        setContentView(R.layout.activity_consultant_profile);

        // finish() only schedules the close, so the views below are still looked up; bindProfile
        // then returns at once because consultant stays null.
        if (getIntent() != null) {
            // Without extra_consultant_data, consultant stays null and bindProfile leaves the
            // layout untouched.
            if (getIntent().hasExtra("extra_consultant_data")) {
                consultant = getIntent().getParcelableExtra("extra_consultant_data");
            }

            showContactInfo = getIntent().getBooleanExtra("extra_show_contact_info", false);
        } else {
            finish();
        }

        findViewById(R.id.ivBack).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_consultants_profile);

        profileImageView = (CircleImageView) findViewById(R.id.ivProfilePic);
        nameView = (AppCompatTextView) findViewById(R.id.tvName);
        emailLabelView = (AppCompatTextView) findViewById(R.id.tvLabelEmail);
        emailView = (AppCompatTextView) findViewById(R.id.tvEmail);
        phoneLabelView = (AppCompatTextView) findViewById(R.id.tvLabelPhone);
        phoneView = (AppCompatTextView) findViewById(R.id.tvPhone);
        descriptionLabelView = (AppCompatTextView) findViewById(R.id.tvLabelDescription);
        descriptionView = (AppCompatTextView) findViewById(R.id.tvDescription);

        bindProfile();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    public void bindProfile() {
        if (consultant == null) return;
        // The light grey placeholder fills the image while Glide loads, and centerCrop fills the
        // circle without stretching the picture.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(new ColorDrawable(ContextCompat.
                        getColor(ConsultantProfileActivity.this, R.color.lightGrey)));

        // A null or empty image URL skips Glide and shows the static user placeholder.
        if (!TextUtils.isEmpty(consultant.getProfileImage())) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(consultant.getProfileImage());
            requestBuilder.apply(requestOptions);
            requestBuilder.into(profileImageView);
        } else {
            profileImageView.setImageResource(R.drawable.ic_user_placeholder);
        }

        // String.format writes a null part as "null", e.g. first "Ann" and last null gives "Ann
        // null" before AppHelper.capitalizeName.
        nameView.setText
                (AppHelper.capitalizeName(String.format("%s %s", consultant.getFirstname(), consultant.getLastname())));

        // The label and its value are shown or hidden together, so a label never stands without
        // its value.
        if (TextUtils.isEmpty(consultant.getEmail())) {
            emailLabelView.setVisibility(View.GONE);
            emailView.setVisibility(View.GONE);
        } else {
            emailLabelView.setVisibility(View.VISIBLE);
            emailView.setVisibility(View.VISIBLE);
            emailView.setText(consultant.getEmail());
        }

        if (TextUtils.isEmpty(consultant.getPhone())) {
            phoneLabelView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
        } else {
            phoneLabelView.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.VISIBLE);
            // Locale.US keeps the digits in ASCII, and the country code must be an integer type
            // for %d. For example, 44 and "7700900" give "+44 7700900". The code is printed only
            // when the phone itself is not empty.
            phoneView.setText(String.format(Locale.US, "+%d %s",
                    consultant.getCountryCode(), consultant.getPhone()));
        }

        if (TextUtils.isEmpty(consultant.getDescription())) {
            descriptionLabelView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionLabelView.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(consultant.getDescription());
        }

        // Runs last so that it overrides the visibility set above. For example, a consultant who
        // has an email still has the email row hidden when this flag is false.
        if (!showContactInfo) {
            phoneLabelView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            emailLabelView.setVisibility(View.GONE);
            emailView.setVisibility(View.GONE);
        }
    }
}
