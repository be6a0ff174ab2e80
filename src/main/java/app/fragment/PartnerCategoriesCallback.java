/*
 * Receives the partner category list for MeetOurPartnersFragment. Only a successful response with
 * a non-empty list replaces the fragment's categories and rebuilds its dialog labels. In every
 * other case, errors included, the fields keep their previous values, so the category button stays
 * hidden while categories is null.
 */
package app.fragment;

import android.content.Context;

import app.media.ApiCallback;

import com.elravo.user.model.partner.PartnerCategories;
import com.elravo.user.model.partner.PartnerCategoriesResponse;
import com.elravo.user.retrofit.ApiError;

import java.util.ArrayList;

public class PartnerCategoriesCallback extends ApiCallback<PartnerCategoriesResponse> {

  public final MeetOurPartnersFragment fragment;

  public PartnerCategoriesCallback
      (MeetOurPartnersFragment fragment,
       Context context,
       boolean showDialog) {
    super(context, showDialog);
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(PartnerCategoriesResponse response) {
    if (response != null && response.isSuccess()) {
      ArrayList<PartnerCategories> categories = response.getData();
      if (categories != null && !categories.isEmpty()) {
        fragment.categories = categories;
        fragment.loadCategoryNames();
      }
    }
  }

  @Override
  public void onError(ApiError error, Throwable t) {
    // do nothing on category error
  }
}
