/*
 * Shows the current user's coordinator name, email and photo, then adds a CalenderFragment below
 * them in frameContainer with a fade animation. The fragment gets "COORDINATOR_CALENDER" and the
 * name text as displayed, so the header must be filled before the fragment is built.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import app.util.AppHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.calendar.CalenderFragment;
import app.ui.activity.BaseActivity;

import com.elravo.user.R;
import com.elravo.user.model.Coordinator;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContactCoordinatorActivity extends BaseActivity implements View.OnClickListener {

    public TextView nameView, emailView;
    public CircleImageView profileImageView;

    public static Intent newIntent(Context context) {
        return new Intent(context, ContactCoordinatorActivity.class);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_coordinator);
        findViewById(R.id.ivBack).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_contact_coordinator);

        profileImageView = (CircleImageView) findViewById(R.id.ivProfilePic);
        emailView = (TextView) findViewById(R.id.tvEmail);
        nameView = (TextView) findViewById(R.id.tvName);

        // With no coordinator the header views keep their layout text, but the calendar is still
        // added.
        Coordinator coordinator = AppHelper.getCurrentUser().getCoordinator();

        if (coordinator != null) {
            // A missing first or last name shows as "null" in the text, because String.format
            // prints null that way.
            nameView.setText(AppHelper.capitalizeName(String.format("%s %s", coordinator.getFirstname(), coordinator.getLastname())));
            emailView.setText(coordinator.getEmail());

            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(new ColorDrawable(ContextCompat.
                            getColor(ContactCoordinatorActivity.this, R.color.lightGrey)));
            // A null or empty image URL uses the static placeholder instead of Glide.
            if (!TextUtils.isEmpty(coordinator.getProfileImage())) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(coordinator.getProfileImage());
                requestBuilder.apply(requestOptions);
                requestBuilder.into(profileImageView);
            } else {
                profileImageView.setImageResource(R.drawable.ic_user_placeholder);
            }
        }

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // The name is read back from the view after it was set, then trimmed. With no coordinator,
        // this is whatever text the layout put there.
        final CalenderFragment calenderFragment = CalenderFragment.newInstance(
                "COORDINATOR_CALENDER", nameView.getText().toString().trim());
        // With a null tag, the fragment can be found only by its container id.
        transaction.add(R.id.frameContainer, calenderFragment, null);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
