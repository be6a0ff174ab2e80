/*
 * Shows one partner passed in by createIntent: a title, an HTML about section in a WebView,
 * colour-cycled tag chips and a profile image, each hidden when its data is empty. Book Service
 * posts the vendor's name, web URL and id to storeVendorClick and hands the result to
 * PartnerConfirmCallback along with this activity. onContactConfirmed, which has a dialog-click
 * signature, then either opens the vendor's web page in a Custom Tab or starts
 * PartnerServiceActivity. An OK result from that screen is passed back to this activity's caller,
 * and this screen closes.
 */
package com.elravo.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import app.util.AppHelper;

import app.ui.activity.PartnerConfirmCallback;
import app.ui.activity.BaseActivity;
import app.media.ApiClient;
import app.media.FormParams;

import com.bumptech.glide.Glide;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.elravo.user.R;
import com.elravo.user.model.vendor.Vendor;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Chip backgrounds cycle through these eight colours in tag order, so the ninth tag reuses the
     * first.
     */
    public static final int[] tagColors = new int[]{
            R.color.color_tag_0,
            R.color.color_tag_1,
            R.color.color_tag_2,
            R.color.color_tag_3,
            R.color.color_tag_4,
            R.color.color_tag_5,
            R.color.color_tag_6,
            R.color.color_tag_7,
    };
    public Dialog dialog;
    public WebView aboutWebView;
    public ImageView partnerImage;
    public ChipGroup tagGroup;
    public Vendor vendor;

    public static Intent createIntent(Context context, Vendor vendor) {
        Intent intent = new Intent(context, PartnerDetailActivity.class);
        intent.putExtra("extra_vendor_details", vendor);

        return intent;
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
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_partner_detail);

        Intent intent = getIntent();

        if (intent != null && intent.hasExtra("extra_vendor_details")) {
            vendor = intent.getParcelableExtra("extra_vendor_details");
        } else {
            finish();
        }

        findViewById(R.id.ivBack).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(vendor.getFirstname());

        tagGroup = findViewById(R.id.chipGroup);

        partnerImage = findViewById(R.id.ivPartner);

        aboutWebView = findViewById(R.id.wvAboutPartner);
        aboutWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        aboutWebView.setVerticalScrollBarEnabled(false);
        findViewById(R.id.tvBookService).setOnClickListener(this);
        if (!TextUtils.isEmpty(vendor.getAboutVendor())) {
            aboutWebView.setVisibility(View.VISIBLE);
            // The about text is loaded as HTML with an empty base URL and UTF-8, so its markup is
            // rendered rather than shown as plain text.
            aboutWebView.loadDataWithBaseURL("", vendor.getAboutVendor(), "text/html", "UTF-8", "");
        } else {
            aboutWebView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(vendor.getTags())) {
            tagGroup.setVisibility(View.GONE);
        } else {
            tagGroup.setVisibility(View.VISIBLE);
            // Existing chips are cleared before the tags are added.
            tagGroup.removeAllViews();

            // Tags are one comma-separated string, and each piece becomes a chip without trimming.
            // For example, "a, b" gives chips "a" and " b".
            String[] tags = vendor.getTags().split(",");
            int index = 0;

            for (String tag : tags) {
                Chip chip = new Chip(this);

                chip.setText(tag);
                chip.setChipBackgroundColorResource(tagColors[index++]);
                chip.setChipCornerRadiusResource(R.dimen.dimen_8dp);
                chip.setTextAppearanceResource(R.style.ChipTextStyle);
                tagGroup.addView(chip);

                // index wraps to 0 after reaching 8, so the colour array is never overrun. The
                // ninth tag gets index 0 again.
                if (index == tagColors.length) {
                    index = 0;
                }
            }
        }

        if (TextUtils.isEmpty(vendor.getProfileImage())) {
            partnerImage.setVisibility(View.GONE);
        } else {
            partnerImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(vendor.getProfileImage()).into(partnerImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBookService:
                try {
                    // Name, web URL and id are packed into info and sent as its string form under
                    // the single form field "info".
                    JSONObject info = new JSONObject();

                    info.put("firstname", vendor.getFirstname());
                    info.put("weburl", vendor.getWeburl());
                    info.put("_id", vendor.getId());

                    FormParams.FormParamsBuilder formBuilder = new FormParams.FormParamsBuilder();
                    formBuilder.add("info", info.toString());
                    FormParams formParams = formBuilder.build();
                    // The request carries the stored auth token.
                    ApiClient.getService().storeVendorClick(AppHelper.getAuthToken(), formParams.params).enqueue(new PartnerConfirmCallback(this, this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    /**
     * When payatnoah is 0, the vendor's weburl opens in a Custom Tab with dark blue toolbars and
     * the page title shown. Any other value starts PartnerServiceActivity with request code 100.
     */
    public void onContactConfirmed(DialogInterface dialogInterface, int which) {
        if (vendor.getPayatnoah() == 0) {
            Uri url = Uri.parse(vendor.getWeburl());

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            builder.setToolbarColor(ContextCompat.getColor(this, R.color.darkBlue));
            builder.setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.darkBlue));
            builder.setShowTitle(true);

            CustomTabsIntent customTab = builder.build();
            customTab.launchUrl(this, url);
        } else {
            startActivityForResult(PartnerServiceActivity.createIntent(this, vendor), 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 100 is handled. It is forwarded with this activity's own
        // launch intent and the screen closes, so the caller also sees RESULT_OK.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }
}
