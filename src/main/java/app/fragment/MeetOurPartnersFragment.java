/*
 * Lets the user search partner vendors by location and filter them by category. The view first
 * requests partner categories, which PartnerCategoriesCallback stores in the categories and
 * categoryNames fields. Picking a place from the Places autocomplete overlay fills the search box
 * and calls searchVendors, which sends the last comma-separated part of the text as the country
 * and keeps the result in vendors. updateVendorList filters vendors by selectedCategory and
 * rebuilds the list, the empty state and the category button. Tapping a vendor records the click
 * on the server, VendorConfirmCallback asks for confirmation, and onVendorConfirmed opens the
 * vendor's web page or the in-app partner service screen.
 */
package app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppHelper;

import app.util.RecyclerViewHelper;

import app.adapter.VendorAdapter;
import app.listener.DashboardListener;
import app.media.ApiCallback;
import app.media.ApiClient;
import app.media.FormParams;
import app.ui.FormatUtils;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elravo.user.R;
import com.elravo.user.activity.PartnerServiceActivity;
import com.elravo.user.model.partner.PartnerCategories;
import com.elravo.user.model.vendor.Vendor;
import com.elravo.user.model.vendor.VendorListResponse;
import com.elravo.user.retrofit.ApiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MeetOurPartnersFragment extends BaseFragment implements View.OnClickListener,
        VendorAdapter.OnVendorClickListener {

  /**
   * Request code for the place autocomplete screen; request code 100 is used separately for the
   * partner service screen.
   */
  private static final int SEARCH_OPTIONS = 1;
  /**
   * Host activity, cast in onAttach; it is notified when the partner service screen returns
   * RESULT_OK.
   */
  public DashboardListener partnerHost;

  public LinearLayout loadingLayout;
  public ProgressBar progressBar;
  public TextView retryButton;
  public TextView infoText;
  public FloatingActionButton fab;

  public AppCompatEditText searchInput;
  public RecyclerView vendorList;
  public VendorAdapter adapter;

  public Context context;
  public String query;

  public Dialog dialog;
  public String[] categoryNames;
  /**
   * Index into categoryNames: 0 means all vendors, and n maps to categories.get(n - 1).
   */
  public int selectedCategory = 0;

  /**
   * Unfiltered vendors from the last successful search; filtering builds a separate list.
   */
  public ArrayList<Vendor> vendors;
  /**
   * Stays null until the category request returns a non-empty list.
   */
  public ArrayList<PartnerCategories> categories;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View view = inflater.inflate(R.layout.fragment_meet_our_partners, container, false);
    searchInput = view.findViewById(R.id.etSearch);
    loadingLayout = view.findViewById(R.id.llLoadingOrErrorLayout);
    progressBar = view.findViewById(R.id.loadingProgressBar);
    infoText = view.findViewById(R.id.tvInfoText);
    retryButton = view.findViewById(R.id.tvRetry);
    vendorList = view.findViewById(R.id.rvVendorList);
    fab = view.findViewById(R.id.fab);

    searchInput.setOnClickListener(this);
    retryButton.setOnClickListener(this);
    fab.setOnClickListener(this);

    // ask for the partner categories first
    ApiClient.getService()
        .getPartnerCategories(AppHelper.getAuthToken())
        .enqueue(new PartnerCategoriesCallback(this, context, false));

    // The view starts in its zero state, showing the info text with no spinner or retry and the
    // list hidden; no vendor search runs until a place is picked.
    progressBar.setVisibility(View.GONE);
    retryButton.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.VISIBLE);
    vendorList.setVisibility(View.GONE);
    infoText.setText(R.string.text_meet_our_partner_zero_state);

    return view;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case SEARCH_OPTIONS:
        // The chosen place's full address becomes the search text, which searchVendors then splits
        // to get the country.
        if (resultCode == Activity.RESULT_OK) {
          Place place = Autocomplete.getPlaceFromIntent(data);
          String address = place.getAddress();
          searchInput.setText(address);
          searchVendors();
        } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
          showMessage(Autocomplete.getStatusFromIntent(data).getStatusMessage());
        }
        break;
      // Result of the partner service screen started in onVendorConfirmed.
      case 100:
        if (resultCode == Activity.RESULT_OK) {
          partnerHost.onPartnerServiceCompleted();
        }
        break;
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
    // Throws ClassCastException if the host activity does not implement DashboardListener.
    this.partnerHost = (DashboardListener) this.context;
  }

  @Override
  public void onClick(View v) {
    // Clicks are dropped whenever FormatUtils.allowClick() returns false.
    if (!FormatUtils.allowClick()) {
      return;
    }
    switch (v.getId()) {
      case R.id.etSearch:
        // Only the ID, name and address are requested from Places; the address is what fills the
        // search box.
        List<Place.Field> fields = Arrays.asList
            (Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS);
        Intent intent = new Autocomplete.IntentBuilder(
            AutocompleteActivityMode.OVERLAY, fields)
            .build(context);
        startActivityForResult(intent, SEARCH_OPTIONS);
        break;
      // Retry repeats the search with the text already in the box.
      case R.id.tvRetry:
        searchVendors();
        break;
      case R.id.fab:
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.text_select_partner_category);

        // Picking an entry closes the dialog, stores its index and refilters the current vendors
        // without a new request.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
          dialog.dismiss();
          selectedCategory = which;
          updateVendorList();
        };

        // categoryNames starts with All, so selectedCategory can be used unchanged as the checked
        // row.
        builder.setSingleChoiceItems(categoryNames, selectedCategory, listener);
        // Cancel only closes the dialog and leaves the selection unchanged.
        builder.setNegativeButton(R.string.text_cancel, (dialog, which) -> {
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        break;
    }
  }

  public final void searchVendors() {
    String query = RecyclerViewHelper.getText(searchInput);
    // Empty search text sends nothing and leaves the view as it is.
    if (TextUtils.isEmpty(query)) {
      return;
    }
    String location;
    // Example: "Main St, Springfield, India" splits into three parts, and the last one, " India",
    // is trimmed to "India" and sent as countryname; text with no comma is sent whole.
    String[] parts = query.split(",");
    if (parts.length == 1)
      location = parts[0];
    else
      location = parts[parts.length - 1]; // last one is the location

    // The spinner and loading text are shown while the request runs; retry stays hidden until an
    // error.
    loadingLayout.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.VISIBLE);
    retryButton.setVisibility(View.GONE);
    infoText.setText(R.string.text_loading);

    FormParams.FormParamsBuilder builder = new FormParams.FormParamsBuilder();
    builder.add("countryname", location.trim());
    FormParams params = builder.build();

    ApiClient.getService()
        .getVendors(AppHelper.getAuthToken(), params.params)
        .enqueue(new ApiCallback(context, false) {
          @Override
          public void onSuccess(Object data) {
            VendorListResponse response = (VendorListResponse) data;
            // The isAdded check keeps the callback from touching views after the fragment is
            // detached; a new result also resets the filter to All.
            if (isAdded() && response != null) {
              MeetOurPartnersFragment.this.query = null;
              selectedCategory = 0;
              vendors = response.getData();
              updateVendorList();
            }
          }

          @Override
          public void onError(ApiError error, Throwable t) {
            if (isAdded()) {
              // On an error the info area stays visible with a retry button; the server's error
              // message is preferred, otherwise a message derived from the throwable is shown.
              loadingLayout.setVisibility(View.VISIBLE);
              progressBar.setVisibility(View.GONE);
              retryButton.setVisibility(View.VISIBLE);
              if (error != null) {
                infoText.setText(error.getMessage());
              } else {
                infoText.setText(AppHelper.getErrorMessage(t));
              }
            }
          }
        });
  }

  /**
   * Builds the dialog labels with All at index 0, followed by the category titles in order, so
   * categories A and B give [All, A, B]; it is called after categories has been set.
   */
  public final void loadCategoryNames() {
    List<String> categoryTitles = new ArrayList<String>();
    categoryTitles.add("All");
    for (PartnerCategories category : categories) {
      categoryTitles.add(category.getTitle());
    }
    categoryNames = new String[categoryTitles.size()];
    categoryNames = categoryTitles.toArray(categoryNames);
  }

  /**
   * Shows the vendors that match selectedCategory and sets the list, the empty-state text and the
   * category button to match.
   */
  public final void updateVendorList() {
    // filter the vendors by the selected category
    ArrayList<Vendor> vendors = new ArrayList<>();

    boolean isCategorized = false;
    if (selectedCategory == 0) {
      // With All selected, the full list is shown as it is, without copying.
      vendors = this.vendors;
    } else {
      try {
        // The index is shifted by one for the leading All entry; a vendor matches when its
        // category equals this category's id.
        PartnerCategories category = categories.get(selectedCategory - 1);
        for (Vendor vendor : this.vendors) {
          if (category.getId().equals(vendor.getCategory())) {
            vendors.add(vendor);
          }
        }
        isCategorized = true;
      } catch (Exception e) {
        e.printStackTrace();
        vendors = this.vendors;
      }
    }

    // An active filter keeps the button visible so another category can be picked; without a
    // filter the button is hidden.
    if (vendors == null || vendors.size() <= 0) {
      if (isCategorized) {
        fab.show();
      } else {
        fab.hide();
      }
      progressBar.setVisibility(View.GONE);
      retryButton.setVisibility(View.GONE);
      loadingLayout.setVisibility(View.VISIBLE);
      vendorList.setVisibility(View.GONE);
      String text = searchInput.getText().toString();
      // The no-partners text is formatted with the current search text.
      infoText.setText(String.format(Locale.US,
          getString(R.string.text_no_partners_found_for_this_location), text));
    } else {
      // the category filter needs loaded categories
      if (categories != null && !categories.isEmpty()) {
        fab.show();
      } else {
        fab.hide();
      }
      loadingLayout.setVisibility(View.GONE);
      vendorList.setVisibility(View.VISIBLE);
      // A new adapter is built on each call, with this fragment as its click listener.
      adapter = new VendorAdapter(vendors, this);
      vendorList.setAdapter(adapter);
    }
  }

  @Override
  public void onVendorClick(Vendor vendor) {
    // The click is sent as a JSON string in the info form field, holding firstname, weburl and
    // _id; the confirmation dialog appears only after the server answers.
    try {
      JSONObject object = new JSONObject();
      object.put("firstname", vendor.getFirstname());
      object.put("weburl", vendor.getWeburl());
      object.put("_id", vendor.getId());
      FormParams.FormParamsBuilder builder = new FormParams.FormParamsBuilder();
      builder.add("info", object.toString());
      FormParams params = builder.build();
      ApiClient.getService().storeVendorClick(AppHelper.getAuthToken(), params.params)
          .enqueue(new VendorConfirmCallback(this, context, vendor));
    } catch (JSONException e) {
      // If building the JSON fails, nothing is sent and no dialog appears.
      e.printStackTrace();
    }
  }

  public void onVendorConfirmed(Vendor vendor, DialogInterface dialog, int which) {
    // When payatnoah is 0, the vendor's web URL opens in a Custom Tab with dark blue toolbars and
    // the page title shown.
    if (vendor.getPayatnoah() == 0) {
      Uri uri = Uri.parse(vendor.getWeburl());
      CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
      builder.setToolbarColor(ContextCompat.getColor(context, R.color.darkBlue));
      builder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.darkBlue));
      builder.setShowTitle(true);
      CustomTabsIntent customTabsIntent = builder.build();
      customTabsIntent.launchUrl(context, uri);
    } else {
      // open the partner service screen for vendors paid in the app
      Intent intent = PartnerServiceActivity.createIntent(context, vendor);
      // Request code 100 brings the result back to onActivityResult, which notifies partnerHost on
      // RESULT_OK.
      startActivityForResult(intent, 100);
    }
  }
}
