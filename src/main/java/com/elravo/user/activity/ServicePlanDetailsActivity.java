/*
 * Shows the basic, standard and premium plans of one Service, each with a tax-inclusive price and
 * an HTML description in its own WebView. The caller passes the Service, and may also pass the
 * index of the plan the user already holds. When that index is given, cheaper tiers are hidden and
 * two upgrade buttons appear. Each button returns the launching intent with the new plan index as
 * an OK result. Every displayed price goes through calculateFactoredPrice, using the service's VAT
 * when it is positive and 19 otherwise.
 */
package com.elravo.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.activity.BaseActivity;

import app.util.RecyclerViewHelper;

import com.elravo.user.R;
import com.elravo.user.model.PlanType;
import com.elravo.user.model.Service;

import java.util.Locale;

public class ServicePlanDetailsActivity extends BaseActivity {

    /**
     * Index of the current plan, or -1 when the launching intent carries none. A value of 0 hides
     * basic, 1 hides basic and standard, and any value of 0 or more shows the upgrade buttons.
     */
    public int planSelected;

    public LinearLayout basicLayout, standardLayout, premiumLayout;
    public TextView upgradeToPremiumButton, upgradeToStandardButton;
    public TextView basicTaxLabel, standardTaxLabel, premiumTaxLabel;
    public WebView standardWebView, basicWebView, premiumWebView;

    @Override
    public boolean usesVerticalTransition() {
        return true;
    }

    public static Intent createIntent(Context context, Service service) {
        Intent intent = new Intent(context, ServicePlanDetailsActivity.class);
        intent.putExtra("extra_service", service);
        return intent;
    }

    /**
     * Use this variant when the user already has a plan, so that the upgrade path is offered;
     * createIntent leaves planSelected at -1.
     */
    public static Intent createIntentWithPlan(Context context, int planSelected, Service service) {
        Intent intent = new Intent(context, ServicePlanDetailsActivity.class);
        intent.putExtra("extra_service", service);
        intent.putExtra("extra_plan_selected", planSelected);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_plan_details);
        Intent intent = getIntent();
        Service service = intent.getParcelableExtra("extra_service");
        planSelected = intent.getIntExtra("extra_plan_selected", -1);

        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(service.getName());
        basicLayout = findViewById(R.id.llBasic);
        standardLayout = findViewById(R.id.llStandard);
        premiumLayout = findViewById(R.id.llPremium);
        upgradeToPremiumButton = findViewById(R.id.tvUpgradeToPremium);
        upgradeToStandardButton = findViewById(R.id.tvUpgradeToStandard);
        basicTaxLabel = findViewById(R.id.tvBasicTaxLabel);
        standardTaxLabel = findViewById(R.id.tvStandardTaxLabel);
        premiumTaxLabel = findViewById(R.id.tvPremiumTaxLabel);
        standardWebView = findViewById(R.id.wvStandard);
        basicWebView = findViewById(R.id.wvBasic);
        premiumWebView = findViewById(R.id.wvPremium);
        // Each of the three WebViews gets a hardware layer and has its vertical scroll bar
        // disabled.
        basicWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        basicWebView.setVerticalScrollBarEnabled(false);
        premiumWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        premiumWebView.setVerticalScrollBarEnabled(false);
        standardWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        standardWebView.setVerticalScrollBarEnabled(false);

        // Values other than 0 and 1, including -1 and 2, hide nothing here. A tier can still be
        // hidden further down when it has no price.
        switch (planSelected) {
            case 0:
                basicLayout.setVisibility(View.GONE);
                break;
            case 1:
                basicLayout.setVisibility(View.GONE);
                standardLayout.setVisibility(View.GONE);
                break;
        }

        // The generic VAT label is used unless the service supplies its own label, which is
        // formatted into text_incl_tax_label. The same label goes on all three tiers.
        String label = getString(R.string.text_incl_vat);
        if (!TextUtils.isEmpty(service.getServiceVatLabel())) {
            label = String.format(Locale.US, getString(R.string.text_incl_tax_label), service.getServiceVatLabel());
        }

        basicTaxLabel.setText(label);
        standardTaxLabel.setText(label);
        premiumTaxLabel.setText(label);

        // Default rate of 19 percent, kept when getServiceVat is zero or negative. For example,
        // price "100" with no service VAT becomes "119.00".
        double taxValue = 19d;
        if (service.getServiceVat() > 0) {
            taxValue = service.getServiceVat();
        }

        if (planSelected > -1) {
            upgradeToPremiumButton.setVisibility(View.VISIBLE);
            upgradeToStandardButton.setVisibility(View.VISIBLE);
        }

        // The currency comes first and the factored price second. Hourly services pass the format
        // through RecyclerViewHelper.formatWithSuffix with "/hr".
        String format = "%s %s";
        if (!TextUtils.isEmpty(service.getServiceType()) && service.getServiceType().equals("hourly")) {
            format = RecyclerViewHelper.formatWithSuffix(format, "/hr");
        }

        // A tier is filled only when it exists and has a non-empty price; otherwise its whole
        // layout is hidden.
        PlanType basic = service.getType().getBasic();
        if (basic != null && !TextUtils.isEmpty(basic.getPrice())) {
            ((TextView) findViewById(R.id.tvBasicPrice)).setText(String.format(format, service.getCurrency(), calculateFactoredPrice(basic.getPrice(), taxValue)));
            // The description is HTML loaded with an empty base URL and an empty history URL.
            basicWebView.loadDataWithBaseURL("", basic.getDescription(), "text/html", "UTF-8", "");

        } else {
            basicLayout.setVisibility(View.GONE);
        }

        PlanType standard = service.getType().getStandard();
        if (standard != null && !TextUtils.isEmpty(standard.getPrice())) {
            ((TextView) findViewById(R.id.tvStandardPrice)).setText(String.format(format, service.getCurrency(), calculateFactoredPrice(standard.getPrice(), taxValue)));
            standardWebView.loadDataWithBaseURL("", standard.getDescription(), "text/html", "UTF-8", "");

        } else {
            standardLayout.setVisibility(View.GONE);
        }

        PlanType premium = service.getType().getPremium();
        if (premium != null && !TextUtils.isEmpty(premium.getPrice())) {
            // Premium is made visible explicitly, since no planSelected value hides it above.
            premiumLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvPremiumPrice)).setText(String.format(format, service.getCurrency(), calculateFactoredPrice(premium.getPrice(), taxValue)));
            premiumWebView.loadDataWithBaseURL("", premium.getDescription(), "text/html", "UTF-8", "");

        } else {
            premiumLayout.setVisibility(View.GONE);
        }

        // Both upgrade buttons reuse the launching intent, which still holds extra_service. They
        // overwrite extra_plan_selected with 1 for standard or 2 for premium, return it as
        // RESULT_OK and close.
        upgradeToStandardButton.setOnClickListener(view -> {
            intent.putExtra("extra_plan_selected", 1);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        upgradeToPremiumButton.setOnClickListener(view -> {
            intent.putExtra("extra_plan_selected", 2);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    /**
     * Adds vat percent to the price. For example, "50" with 19 gives 50 / 100 * 19 = 9.5, so the
     * total is 59.5, returned as "59.50". An empty price comes back unchanged, and a non-numeric
     * one makes Double.parseDouble throw NumberFormatException.
     */
    private String calculateFactoredPrice(String price, double vat) {

        String total = price;

        if (!TextUtils.isEmpty(price)) {

            double priceValue = Double.parseDouble(price);
            double vatAmount = (priceValue / 100) * vat;
            double totalValue = priceValue + vatAmount;

            // Locale.US keeps a dot as the decimal separator whatever the device locale is.
            total = String.format(Locale.US, "%.2f", totalValue);
        }

        return total;

    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return false;
    }
}
