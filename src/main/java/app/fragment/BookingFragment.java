/*
 * Lets the user pick the services for one side of a move (move-in or move-out), then passes the
 * result to the hosting activity through BookingCallback. A place autocomplete sets the address
 * and triggers a service fetch for it, a date picker sets the service date, and a tag picker
 * filters the fetched list. applyTaxAndDiscount must run before updateSummary, because
 * updateSummary prices the selection using the VAT and discount values that applyTaxAndDiscount
 * writes into fields. updateSummary then deducts allowance and credit, mirrors the selection into
 * the shared Move, and reports it. The proceed button validates that Move and continues to the
 * move-out page or to payment.
 */
package app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppHelper;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import app.adapter.SelectedServiceAdapter;
import app.adapter.ServiceSelectAdapter;
import app.dialog.DatePickerFragment;
import app.listener.BookingCallback;
import app.media.ApiCallback;
import app.media.ApiClient;
import app.media.FormParams;
import app.ui.FormatUtils;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.elravo.user.MyApplication;
import com.elravo.user.R;
import com.elravo.user.activity.AddCardActivity;
import com.elravo.user.activity.CreateNewProjectActivity;
import com.elravo.user.activity.ServicePlanDetailsActivity;
import com.elravo.user.model.CountryTaxLabel;
import com.elravo.user.model.Move;
import com.elravo.user.model.PlanType;
import com.elravo.user.model.Service;
import com.elravo.user.model.ServiceListResponse;
import com.elravo.user.model.ServiceRequest;
import com.elravo.user.model.ServiceTag;
import com.elravo.user.model.ServiceTagResponse;
import com.elravo.user.model.User;
import com.elravo.user.retrofit.ApiError;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment handles clicks on its own views. It also acts as the listener that
 * ServiceSelectAdapter calls, through updateSummary and openServicePlanDetails, when the selection
 * changes or a plan is opened.
 */
public class BookingFragment extends BaseFragment implements View.OnClickListener, ServiceSelectAdapter.ServiceSelectListener {

    /**
     * Kept in a field so that showServiceTagPicker can dismiss an open picker before building a
     * new one, and so the picker's own click lambdas can close it.
     */
    public Dialog serviceTagDialog;
    /**
     * Kept so that dismissAllowanceDialog can close a confirmation that is still showing before
     * another one is created.
     */
    public Dialog allowanceDialog;
    /**
     * Set in onAttach. It is used for dialogs, intents, assets and colours, and for the instanceof
     * check in continueToPayment.
     */
    public Context context;

    public AppCompatEditText searchField;
    public AppCompatEditText dateField;
    public AppCompatEditText serviceTagField;
    public TextView proceedButton;

    public LinearLayout selectedServiceLayout;

    public TextView selectedServicesCountView;
    public TextView totalPriceView;
    public TextView vatLabelView;
    public TextView vatView;
    public TextView discountView;

    public TextView allowanceView;
    public TextView creditView;

    public TextView movesHeading;
    public RecyclerView serviceList;
    public RecyclerView selectedServicesList;
    public TextView totalLabel;
    public TextView discountLabel;
    public LinearLayout discountLayout;

    public LinearLayout allowanceLayout;
    public LinearLayout creditLayout;

    public ProgressBar loadingProgressBar;
    public TextView infoText;
    public TextView retryButton;
    public LinearLayout loadingOrErrorLayout;

    public BookingCallback listener;
    public DatePickerFragment datePicker;
    /**
     * Full result of the last successful fetch. filterServicesByTag builds the displayed list from
     * it and never changes it.
     */
    public ArrayList<Service> services;
    /**
     * Current selection, summed by updateSummary and turned into the Move's ServiceRequests. A new
     * address replaces it with an empty map.
     */
    public HashMap<String, Service> selectedServices;
    public ServiceSelectAdapter serviceAdapter;

    /**
     * Created fresh in onCreateView. Location, date, VAT and services are written here, and
     * notifyMoveChanged hands the whole object to the listener.
     */
    public Move move;

    /**
     * Both values are written by applyTaxAndDiscount after each successful fetch. discountPercent
     * changes only when the user has a company; otherwise it stays at its previous value, 0 at
     * first.
     */
    public double vatPercent;
    public double discountPercent;
    public String vatLabel;
    /**
     * onClick tests for "MOVE_OUT" and treats any other value as move-in. updateSummary and
     * notifyMoveChanged test for "MOVE_IN" and treat any other value as move-out.
     */
    public String screenType;

    /**
     * Starts from the fragment arguments and becomes true after the add-card screen returns
     * RESULT_OK. When it is true, continueToPayment skips the add-card screen.
     */
    public boolean cardAdded = false;

    /**
     * -1 means no choice has been made yet, and a value equal to the tag count means the trailing
     * "All" entry. filterServicesByTag shows every service in both cases.
     */
    public int selectedTagIndex = -1;
    /**
     * Recomputed on each updateSummary. It is true when any selected, priced service is paid by
     * the company, and it suppresses the allowance confirmation on proceed.
     */
    public boolean paidByCompanyFound = false;

    /**
     * Handles results from the two screens this fragment starts. The place result sets the address
     * and reloads services; the card result records the card and continues the flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes must match the startActivityForResult calls: 1 is the place autocomplete,
        // 100 is adding a card.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Only read on RESULT_OK, since the intent has no place otherwise.
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    String address = place.getAddress();
                    this.searchField.setText(address);
                    this.move.setLocation(address);
                    // Services are fetched per location, so a new address drops the current
                    // selection, its requests on the move and its summary before reloading.
                    this.selectedServices = new HashMap<>();
                    this.selectedServiceLayout.setVisibility(View.GONE);
                    updateSummary();

                    loadServices();
                    notifyMoveChanged();
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    // On an autocomplete error the status message is shown, and the address and
                    // selection are left unchanged.
                    showMessage(Autocomplete.getStatusFromIntent(data).getStatusMessage());
                }
                break;
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // Recorded so that a later continueToPayment goes straight to the consultant
                    // step instead of asking for a card again.
                    cardAdded = true;
                    if (listener != null) {
                        listener.continueToConsultant();
                    }
                }
                break;
        }
    }

    /**
     * Both the context and the listener come from the host activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException if the host does not implement BookingCallback, so
        // the fragment can only live in such an activity.
        listener = (BookingCallback) context;
    }

    /**
     * Dispatches on the view id. Every action is gated by FormatUtils.allowClick, and when that
     * returns false the click does nothing.
     */
    @Override
    public void onClick(View view) {
        if (FormatUtils.allowClick()) {
            switch (view.getId()) {
                case R.id.etSearch: {
                    // Only ID, name and address are requested, and only the address is used in
                    // onActivityResult.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID,
                            Place.Field.NAME, Place.Field.ADDRESS);

                    Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                            .build(context);
                    // Request code 1 must match the place case in onActivityResult.
                    startActivityForResult(intent, 1);
                    break;
                }

                case R.id.tvRetry:
                    loadServices();
                    break;
                case R.id.etDate:
                    datePicker = DatePickerFragment.newInstance((DatePicker view1, int year, int month, int dayOfMonth) -> {
                        // DatePicker reports a zero-based month, so 1 is added. The "00" pattern
                        // pads both parts: a month argument of 0 and a day of 5 become "-01-05"
                        // after the year.
                        NumberFormat f = new DecimalFormat("00");
                        String text = String.format(Locale.US,
                                "%d-%s-%s",
                                year,
                                f.format(month + 1),
                                f.format(dayOfMonth));

                        dateField.setText(text);
                        this.move.setServiceDate(text);
                        notifyMoveChanged();
                    });
                    datePicker.show(getChildFragmentManager(), null);
                    break;
                case R.id.etServiceTag:
                    showServiceTagPicker();
                    break;
                case R.id.tvProceed:
                    // Computed once here and used by both branches for the confirmation check.
                    double allowanceAmount = getAllowanceAmount(AppHelper.getCurrentUser());
                    // Move-out branch: an empty move needs no validation and goes straight to
                    // payment. Otherwise location, date and package must all be filled first, in
                    // that order.
                    if (screenType.equals("MOVE_OUT")) {
                        if (this.move == null || this.move.isEmpty()) {
                            continueToPayment();
                        } else {
                            if (TextUtils.isEmpty(this.move.getLocation())) {
                                showMessage(R.string.error_please_select_location_for_move_out);
                            } else if (TextUtils.isEmpty(this.move.getServiceDate())) {
                                showMessage(R.string.error_please_select_service_date_for_move_out);
                            } else {
                                // Finds the first request whose package type is -1 or lower; its
                                // name goes into the select-package message.
                                ServiceRequest requestToFillPackage = null;
                                for (ServiceRequest request : this.move.getServices()) {
                                    if (request.getPackageType() <= -1) {
                                        requestToFillPackage = request;
                                        break;
                                    }
                                }

                                if (requestToFillPackage != null) {
                                    showMessage(String.format(getString(R.string.error_select_package_for_service), requestToFillPackage.getServiceName()));
                                } else {
                                    // A confirmation appears only when an allowance exists but no
                                    // selected service is company-paid. Yes continues; No, or any
                                    // attempt to cancel, leaves the user on this screen.
                                    if (allowanceAmount > 0.0 && !paidByCompanyFound) {
                                        dismissAllowanceDialog();

                                        androidx.appcompat.app.AlertDialog.Builder allowanceDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this.context);
                                        allowanceDialogBuilder.setTitle(R.string.text_allowance_confirmation);
                                        allowanceDialogBuilder.setMessage(R.string.text_allowance_confirmation_message);

                                        allowanceDialogBuilder.setPositiveButton(R.string.text_yes, (dialogInterface, i) -> {
                                            continueToPayment();
                                        });
                                        allowanceDialogBuilder.setNegativeButton(R.string.text_no, null);
                                        allowanceDialogBuilder.setCancelable(false);

                                        allowanceDialog = allowanceDialogBuilder.show();
                                    } else {
                                        continueToPayment();
                                    }
                                }
                            }
                        }
                    } else {
                        // Move-in branch: the same checks with move-in messages, but every
                        // successful path leads to the move-out page instead of payment.
                        if (this.move == null || this.move.isEmpty()) {
                            showMoveOutPage();
                        } else {
                            if (TextUtils.isEmpty(this.move.getLocation())) {
                                showMessage(R.string.error_please_select_location_for_move_in);
                            } else if (TextUtils.isEmpty(this.move.getServiceDate())) {
                                showMessage(R.string.error_please_select_service_date_for_move_in);
                            } else {
                                ServiceRequest requestToFillPackage = null;
                                for (ServiceRequest request : this.move.getServices()) {
                                    if (request.getPackageType() <= -1) {
                                        requestToFillPackage = request;
                                        break;
                                    }
                                }

                                if (requestToFillPackage != null) {
                                    showMessage(String.format(getString(R.string.error_select_package_for_service), requestToFillPackage.getServiceName()));
                                } else {
                                    if (allowanceAmount > 0.0 && !paidByCompanyFound) { // If there is no service paid by company, lets user choose if he wants to use allowance or not.
                                        dismissAllowanceDialog();

                                        androidx.appcompat.app.AlertDialog.Builder allowanceDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this.context);
                                        allowanceDialogBuilder.setTitle(R.string.text_allowance_confirmation);
                                        allowanceDialogBuilder.setMessage(R.string.text_allowance_confirmation_message);

                                        allowanceDialogBuilder.setPositiveButton(R.string.text_yes, (dialogInterface, i) -> {
                                            showMoveOutPage();
                                        });
                                        allowanceDialogBuilder.setNegativeButton(R.string.text_no, null);
                                        allowanceDialogBuilder.setCancelable(false);

                                        allowanceDialog = allowanceDialogBuilder.show();
                                    } else { // If there are service paid by company, allowance will automatically be applied
                                        showMoveOutPage();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Continues only when the host is CreateNewProjectActivity and its validateBooking passes.
     * Without a card, the add-card screen opens first, and its RESULT_OK resumes the flow in
     * onActivityResult.
     */
    public final void continueToPayment() {
        if (this.context instanceof CreateNewProjectActivity && ((CreateNewProjectActivity) this.context).validateBooking()) {
            if (!cardAdded) {
                Intent intent = AddCardActivity.createIntent(this.context, false);
                // Request code 100 must match the card case in onActivityResult.
                startActivityForResult(intent, 100);
            } else if (this.listener != null) {
                this.listener.continueToConsultant();
            }
        }
    }

    /**
     * Only forwards to the listener; it does nothing before attach has set one.
     */
    public final void showMoveOutPage() {
        if (this.listener != null) {
            this.listener.showMoveOutPage();
        }
    }

    /**
     * Builds the view, resets the move and selection, reads the arguments, binds the views and
     * wires the clicks. Services are not fetched here; they load after an address is chosen or
     * when retry is pressed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_create_booking, container, false);

        // Each new view starts with an empty move and selection, so nothing chosen before the view
        // was recreated is kept.
        this.move = new Move();
        this.selectedServices = new HashMap<>();

        // With no arguments the screen defaults to move-in and cardAdded to false. newInstance
        // writes both keys.
        this.screenType = getArguments() != null ? getArguments().getString("arg_screen_type") : "MOVE_IN";
        this.cardAdded = getArguments() != null && getArguments().getBoolean("arg_card_added", false);

        this.searchField = view.findViewById(R.id.etSearch);
        this.dateField = view.findViewById(R.id.etDate);
        this.serviceTagField = view.findViewById(R.id.etServiceTag);
        this.proceedButton = view.findViewById(R.id.tvProceed);

        this.selectedServicesCountView = view.findViewById(R.id.tvSelectedServicesCount);
        this.totalLabel = view.findViewById(R.id.tvTotalLabel);
        this.totalPriceView = view.findViewById(R.id.tvTotalPrice);
        this.vatLabelView = view.findViewById(R.id.tvVatLabel);
        this.vatView = view.findViewById(R.id.tvVat);
        this.discountLabel = view.findViewById(R.id.tvDiscountLabel);
        this.discountView = view.findViewById(R.id.tvDiscount);
        this.allowanceView = view.findViewById(R.id.tvAllowance);
        this.creditView = view.findViewById(R.id.tvCredit);

        this.movesHeading = view.findViewById(R.id.tvMoveInOrMoveOutServicesHeading);

        this.selectedServicesList = view.findViewById(R.id.rvSelectedServiceList);
        this.serviceList = view.findViewById(R.id.rvServiceList);

        // Both lists have a size fixed by the layout, not by their contents.
        this.selectedServicesList.setHasFixedSize(true);
        this.serviceList.setHasFixedSize(true);

        this.selectedServiceLayout = view.findViewById(R.id.llSelectedServiceLayout);
        this.discountLayout = view.findViewById(R.id.llDiscountLayout);
        this.allowanceLayout = view.findViewById(R.id.llAllowanceLayout);
        this.creditLayout = view.findViewById(R.id.llCreditLayout);

        this.loadingOrErrorLayout = view.findViewById(R.id.llLoadingOrErrorLayout);
        this.loadingProgressBar = view.findViewById(R.id.loadingProgressBar);
        this.infoText = view.findViewById(R.id.tvInfoText);
        this.retryButton = view.findViewById(R.id.tvRetry);

        this.proceedButton.setOnClickListener(this);
        this.retryButton.setOnClickListener(this);
        this.searchField.setOnClickListener(this);
        this.dateField.setOnClickListener(this);
        this.serviceTagField.setOnClickListener(this);

        // The host held in hostRef is asked to fetch service tags only while it is still
        // referenced.
        if(hostRef.get() != null)
            hostRef.get().fetchServiceTags();

        return view;
    }

    /**
     * Shows the loading state, then requests services for the typed address. Success clears the
     * loading state through filterServicesByTag; failure turns it into an error with a retry
     * button.
     */
    public final void loadServices() {
        loadingOrErrorLayout.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        infoText.setText(R.string.text_loading);

        // The address is sent trimmed under the key "l".
        FormParams params = new FormParams.FormParamsBuilder()
                .add("l", this.searchField.getText().toString().trim())
                .build();

        ApiClient.getService().getServiceList(AppHelper.getAuthToken(), params.params)
                .enqueue(new ApiCallback<ServiceListResponse>(context, false) {
                    @Override
                    public void onSuccess(ServiceListResponse response) {
                        // Results that arrive after the fragment is detached are dropped, so
                        // detached views are never touched.
                        if (isAdded() && response != null) {

                            // Runs before the list is stored, so VAT and discount are up to date
                            // before any selection is priced.
                            applyTaxAndDiscount(BookingFragment.this, response);

                            services = response.getData();
                            filterServicesByTag();
                        }
                    }

                    @Override
                    public void onError(ApiError apiError, Throwable t) {
                        if (isAdded()) {
                            // Keeps the panel visible but swaps the spinner for retry, which calls
                            // loadServices again. The server's message is preferred over the
                            // throwable's.
                            loadingOrErrorLayout.setVisibility(View.VISIBLE);
                            loadingProgressBar.setVisibility(View.GONE);
                            retryButton.setVisibility(View.VISIBLE);
                            if (apiError != null)
                                infoText.setText(apiError.getMessage());
                            else
                                infoText.setText(AppHelper.getErrorMessage(t));

                        }
                    }
                });
    }

    /**
     * Fills the info panel with a no-services message for the current address. The address and the
     * contact text inside it are styled, and the contact text is made clickable.
     */
    public final void showNoServicesMessage() {
        String searchText = this.searchField.getText().toString();
        this.infoText.setText(String.format(Locale.US, getString(R.string.text_no_services_found_for_this_location), searchText));

        List<Link> linkItems = new ArrayList<>();

        // Matches the address text inside the formatted message, so it is styled only if the
        // message string contains it.
        Link addressLink = new Link(searchText);
        addressLink.setUnderlined(false);
        addressLink.setBold(false);
        // The font is loaded from assets on every call.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-SemiBold.ttf");
        addressLink.setTypeface(typeface);
        addressLink.setTextColor(ContextCompat.getColor(context, R.color.black));
        addressLink.setTextColorOfHighlightedLink(ContextCompat.getColor(context, R.color.black));

        Link contactUsLink = new Link(getString(R.string.text_contact_us));
        contactUsLink.setUnderlined(false);
        contactUsLink.setBold(false);
        contactUsLink.setTypeface(typeface);
        contactUsLink.setTextColor(ContextCompat.getColor(context, R.color.darkBlue));
        contactUsLink.setTextColorOfHighlightedLink(ContextCompat.getColor(context, R.color.darkBlue));
        contactUsLink.setOnClickListener(clickedText -> {
            // Opens a Gmail compose screen addressed to the contact e-mail
            String email = getString(R.string.text_email_hello_noah);
            // Builds an email intent addressed to the string resource, fixes it to a single mail
            // package, and offers it through a chooser.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra(Intent.EXTRA_CC, "");
            intent.setType("text/html");
            intent.setPackage("com.google.android.gm");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.text_send_email)));
        });


        linkItems.add(addressLink);
        linkItems.add(contactUsLink);

        // Must run after setText, because the links are matched against the text already in
        // infoText.
        LinkBuilder linkTextBuilder = LinkBuilder.on(this.infoText);
        linkTextBuilder.addLinks(linkItems);
        linkTextBuilder.build();
    }

    /**
     * Builds the displayed list from services and the chosen tag. It switches between the list and
     * the no-services panel, hiding the tag field only when nothing was fetched at all.
     */
    public final void filterServicesByTag() {
        ArrayList<Service> filteredServices = new ArrayList<>();

        if (this.services != null && this.services.size() > 0) {
            this.serviceTagField.setVisibility(View.VISIBLE);

            ServiceTag serviceTag = null;

            ArrayList<ServiceTag> serviceTags = MyApplication.serviceTags;
            // Any index outside the cached tags, including -1 and the "All" position, leaves
            // serviceTag null, which means no filtering.
            if (serviceTags != null && !serviceTags.isEmpty() && selectedTagIndex >= 0 && selectedTagIndex < serviceTags.size()) {
                serviceTag = serviceTags.get(selectedTagIndex);
            }

            for (Service service : this.services) {
                if (serviceTag == null) {
                    filteredServices.add(service);
                } else {
                    // A service is kept when its tags value equals the tag's id. Null entries are
                    // skipped only when a tag is active.
                    if (service != null && service.getTags().equals(serviceTag.getId())) {
                        filteredServices.add(service);
                    }
                }
            }

            // The fetch returned services but none carries this tag. The tag field stays visible
            // so another tag can be chosen.
            if (filteredServices.isEmpty()) {
                this.loadingProgressBar.setVisibility(View.GONE);
                this.retryButton.setVisibility(View.GONE);
                this.loadingOrErrorLayout.setVisibility(View.VISIBLE);
                this.serviceList.setVisibility(View.GONE);

                showNoServicesMessage();
            } else {
                this.loadingOrErrorLayout.setVisibility(View.GONE);
                this.serviceList.setVisibility(View.VISIBLE);

                // A new adapter is created for every filter pass, with this fragment as its
                // listener.
                serviceAdapter = new ServiceSelectAdapter(filteredServices, this);
                this.serviceList.setAdapter(serviceAdapter);
            }
        } else {
            this.loadingProgressBar.setVisibility(View.GONE);
            this.retryButton.setVisibility(View.GONE);
            this.loadingOrErrorLayout.setVisibility(View.VISIBLE);
            this.serviceList.setVisibility(View.GONE);
            // When nothing was fetched, the tag field is hidden as well, since there is nothing to
            // filter.
            this.serviceTagField.setVisibility(View.GONE);

            showNoServicesMessage();
        }
    }

    /**
     * Copies the current VAT percent and label onto the service before opening its plan details,
     * so that screen prices with the same tax.
     */
    @Override
    public void openServicePlanDetails(Service service) {
        if (FormatUtils.allowClick()) {
            service.setServiceVat(this.vatPercent);
            service.setServiceVatLabel(this.vatLabel);
            Intent intent = ServicePlanDetailsActivity.createIntent(context, service);
            startActivity(intent);
        }
    }

    /**
     * Shows the cached tags as single-choice items plus a trailing "All". If the cache is empty,
     * it fetches the tags and reopens itself.
     */
    public final void showServiceTagPicker() {
        if (this.serviceTagDialog != null && this.serviceTagDialog.isShowing()) {
            this.serviceTagDialog.dismiss();
        }

        ArrayList<ServiceTag> serviceTags = MyApplication.serviceTags;

        // When no tags are cached, they are fetched and the picker is opened again once some
        // arrived. If the request fails, returns none or the screen is left, nothing is shown.
        if (serviceTags == null || serviceTags.isEmpty()) {
            ApiClient.getService().getServiceTags(AppHelper.getAuthToken())
                    .enqueue(new ApiCallback<ServiceTagResponse>(this.context) {
                        @Override
                        public void onSuccess(ServiceTagResponse response) {
                            if (response != null) {
                                MyApplication.setServiceTags(response.getData());
                            }
                            if (isAdded() && MyApplication.serviceTags != null && !MyApplication.serviceTags.isEmpty()) {
                                showServiceTagPicker();
                            }
                        }

                        @Override
                        public void onError(ApiError apiError, Throwable t) {

                        }
                    });
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            // One extra slot holds "All". With three tags, positions 0 to 2 hold the names and
            // position 3 holds "All".
            final String[] tags = new String[serviceTags.size() + 1];
            for(int i = 0; i <= serviceTags.size(); i++) {
                if(i < serviceTags.size()) {
                    tags[i] = serviceTags.get(i).getName();
                } else {
                    tags[i] = getString(R.string.text_all);
                }
            }

            //initialize the selected radio button if new open it
            if (selectedTagIndex == -1) {
                // The first opening checks "All", matching the unfiltered list shown while the
                // index was -1.
                selectedTagIndex = serviceTags.size();
            }

            dialogBuilder.setTitle(R.string.text_select_service_tag);
            dialogBuilder.setSingleChoiceItems(tags, selectedTagIndex, (dialogInterface, which) -> {
                serviceTagDialog.dismiss();

                // Picking the already checked item only closes the dialog, without re-filtering.
                if (selectedTagIndex == which) {
                    return;
                }
                selectedTagIndex = which;
                serviceTagField.setText(tags[selectedTagIndex]);
                filterServicesByTag();
            });
            // The positive button is labelled cancel and only dismisses the dialog.
            dialogBuilder.setPositiveButton(R.string.text_cancel, (dialog, which) -> {
                serviceTagDialog.dismiss();
            });

            this.serviceTagDialog = dialogBuilder.create();
            this.serviceTagDialog.setCanceledOnTouchOutside(true);

            serviceTagDialog.show();
        }
    }

    /**
     * Static, but it writes into the given fragment. It resets the label and VAT to defaults on
     * each call, then lets the response override them, then updates the labels and the move.
     */
    public static void applyTaxAndDiscount(BookingFragment fragment, ServiceListResponse response) {
        fragment.vatLabel = fragment.getString(R.string.text_vat);
        // Used when the response has no label or no positive percentage.
        fragment.vatPercent = 19.0;

        User user = AppHelper.getCurrentUser();
        // Discount is taken only when the user has a company; otherwise the earlier value stays.
        if (user.getpCompany() != null) {
            fragment.discountPercent = user.getpCompany().getDiscount();
        }

        if (response != null) {
            if (response.getCountryVatLebel() != null) {
                CountryTaxLabel countryTaxLabel = response.getCountryVatLebel();
                if (!TextUtils.isEmpty(countryTaxLabel.getLebel())) {
                    fragment.vatLabel = countryTaxLabel.getLebel();
                }
            }

            if (response.getCountryVat() != null) {
                // Zero or a negative percentage keeps the default.
                if (response.getCountryVat().getPercentage() > 0.0) {
                    fragment.vatPercent = response.getCountryVat().getPercentage();
                }
            }
        }

        // The "0.##" pattern drops trailing zeros, so 19.0 shows as "19%" and 7.5 as "7.5%".
        String vatLabelToShow = fragment.vatLabel + " " + new DecimalFormat("0.##").format(fragment.vatPercent) + "%";
        fragment.vatLabelView.setText(vatLabelToShow);

        String discountLabelToShow = fragment.getString(R.string.text_discount) + " " + new DecimalFormat("0.##").format(fragment.discountPercent) + "%";
        fragment.discountLabel.setText(discountLabelToShow);

        // Keeps the move's VAT in line with what the summary uses.
        fragment.move.setServicevat(fragment.vatPercent);
        fragment.move.setServicevatlabel(fragment.vatLabel);
    }

    /**
     * Recomputes the whole summary from selectedServices. It then rebuilds the move's requests,
     * reports the move, and on move-in asks the listener to refresh the move-out fragment.
     */
    @Override
    public void updateSummary() {
        // Cleared first, so the flag reflects only the selection being summed now.
        paidByCompanyFound = false;
        // Likewise the allowance and credit this side handed to the listener are cleared, so a
        // selection that takes none (or no selection) leaves 0 there, not an earlier one's share.
        if (this.screenType.equals("MOVE_IN")) {
            this.listener.setAllowanceUsedInMoveIn(0.0);
            this.listener.setCreditUsedInMoveIn(0.0);
        } else {
            this.listener.setAllowanceUsedInMoveOut(0.0);
            this.listener.setCreditUsedInMoveOut(0.0);
        }
        // When nothing is selected, the summary is hidden and no amounts are computed.
        if (this.selectedServices.size() > 0) {
            this.selectedServiceLayout.setVisibility(View.VISIBLE);

            this.selectedServicesCountView.setText(String.format(Locale.US, getString(R.string.text_selected_services_count), this.selectedServices.size()));

            if (this.screenType.equals("MOVE_IN")) {
                this.movesHeading.setText(String.format(Locale.US, getString(R.string.text_move_in_services_with_address), searchField.getText().toString()));
                this.totalLabel.setText(R.string.text_move_in_total);
            } else {
                this.movesHeading.setText(String.format(Locale.US, getString(R.string.text_move_out_services_with_address), searchField.getText().toString()));
                this.totalLabel.setText(R.string.text_move_out_total);
            }

            User user = AppHelper.getCurrentUser();
            SelectedServiceAdapter selectedServiceAdapter = new SelectedServiceAdapter(this.selectedServices);
            this.selectedServicesList.setAdapter(selectedServiceAdapter);

            double discount = 0.0;
            double subTotal = 0.0;
            double vatTotal = 0.0;

            double total = 0.0;
            double serviceDiscount = 0.0;
            double totalPaidByCompany = 0.0;
            String currency = null;

            // The currency comes from the first iterated entry that has one. Services without a
            // plan or with an empty price add nothing.
            for (Map.Entry<String, Service> entry : this.selectedServices.entrySet()) {
                Service service = entry.getValue();
                PlanType selectedPlanType = service.getSelectedPlaneType();

                if (TextUtils.isEmpty(currency)) {
                    currency = service.getCurrency();
                }

                serviceDiscount = 0.0;
                if (selectedPlanType != null) {
                    if (!TextUtils.isEmpty(selectedPlanType.getPrice())) {
                        double planPrice = Double.parseDouble(selectedPlanType.getPrice());
                        subTotal += planPrice;

                        if (this.discountPercent > 0) {
                            // Each price is discounted first, and VAT is taken on the discounted
                            // price. Price 100 with a 10% discount and 19% VAT gives a discount of
                            // 10 and VAT of 17.1 on 90.
                            serviceDiscount = this.discountPercent * planPrice / 100.0;
                            discount += serviceDiscount;
                        }

                        planPrice = planPrice - serviceDiscount;

                        double vat = this.vatPercent * planPrice / 100.0;
                        vatTotal += vat;

                        if (service.isPaidByCompany()) {
                            if (!paidByCompanyFound) {
                                paidByCompanyFound = true;
                            }

                            // Only company-paid services count toward what the allowance may
                            // cover, at their discounted price plus VAT; in the example above that
                            // is 107.1.
                            totalPaidByCompany = totalPaidByCompany + (planPrice + vat);
                        }
                    }
                }
            }

            if (discount > 0.0) {
                this.discountLayout.setVisibility(View.VISIBLE);
                this.discountView.setText(String.format(Locale.US, "-%s %.2f", currency, discount));
            } else {
                this.discountLayout.setVisibility(View.GONE);
            }

            // Net subtotal plus VAT gives the total. In the example, 90 + 17.1 = 107.1.
            subTotal = subTotal - discount;
            this.vatView.setText(String.format(Locale.US, "%s %.2f", currency, vatTotal));
            total = (subTotal + vatTotal);

            double allowanceDeducted = 0.0;
            double allowanceAmount = getAllowanceAmount(user);

            // The allowance is applied only against the company-paid part. An allowance of 80
            // against 107.1 of company-paid services deducts 80.
            if (allowanceAmount > 0.0 && totalPaidByCompany > 0) { // Applying user allowance
                if (this.screenType.equals("MOVE_IN")) {
                    allowanceDeducted = Math.min(totalPaidByCompany, allowanceAmount);
                    this.listener.setAllowanceUsedInMoveIn(allowanceDeducted);
                } else {
                    // Move-out may only use what the listener hands back after the move-in share.
                    // With an allowance of 150 and 100 used on move-in, at most 50 is left for
                    // move-out.
                    double allowanceRemaining = this.listener.getAllowanceLeftAfterMoveIn(allowanceAmount);
                    if (allowanceRemaining > 0.0) {
                        allowanceDeducted = Math.min(totalPaidByCompany, allowanceRemaining);
                        this.listener.setAllowanceUsedInMoveOut(allowanceDeducted);
                    }
                }
            }

            if (allowanceDeducted > 0.0) {
                this.allowanceLayout.setVisibility(View.VISIBLE);
                this.allowanceView.setText(String.format(Locale.US, "-%s %.2f", currency, allowanceDeducted));
            } else {
                this.allowanceLayout.setVisibility(View.GONE);
            }

            // Credit covers what remains after the allowance. Of 107.1 minus 80, that is 27.1; 20
            // credits leave 7.1, and 50 credits stop at 27.1 and leave 0.
            double totalAfterAllowanceDeduction = total - allowanceDeducted;
            double creditDeducted = 0.0;
            double credits = user.getCredits();

            if (credits > 0.0 && totalAfterAllowanceDeduction > 0.0) { // Applying user credit
                if (this.screenType.equals("MOVE_IN")) {
                    creditDeducted = Math.min(totalAfterAllowanceDeduction, credits);
                    this.listener.setCreditUsedInMoveIn(creditDeducted);
                } else {
                    // As with the allowance, move-out may only use the credit the listener reports
                    // as left after move-in.
                    double creditsRemaining = this.listener.getCreditLeftAfterMoveIn(credits);
                    if (creditsRemaining > 0.0) {
                        creditDeducted = Math.min(totalAfterAllowanceDeduction, creditsRemaining);
                        this.listener.setCreditUsedInMoveOut(creditDeducted);
                    }
                }
            }

            if (creditDeducted > 0.0) {
                this.creditLayout.setVisibility(View.VISIBLE);
                this.creditView.setText(String.format(Locale.US, "-%s %.2f", currency, creditDeducted));
            } else {
                this.creditLayout.setVisibility(View.GONE);
            }

            double totalAfterCreditDeduction = totalAfterAllowanceDeduction - creditDeducted;

            this.totalPriceView.setText(String.format(Locale.US, "%s %.2f", currency, totalAfterCreditDeduction));

        } else {
            this.selectedServiceLayout.setVisibility(View.GONE);
        }

        // Mirrors the selection into the move as one ServiceRequest per service. onClick later
        // inspects these to validate packages.
        if (this.selectedServices.size() > 0) {
            Iterator it = this.selectedServices.entrySet().iterator();
            ArrayList<ServiceRequest> serviceRequests = new ArrayList<>();
            while (it.hasNext()) {
                Map.Entry<String, Service> pair = (Map.Entry<String, Service>) it.next();
                Service service = pair.getValue();
                ServiceRequest request = new ServiceRequest();
                request.setService(service.getId());
                request.setServiceName(service.getName());
                // A package type of -1 or lower here triggers the select-package message on
                // proceed.
                request.setPackageType(service.getSelectedPlan());
                request.setPaidByCompany(service.isPaidByCompany());

                serviceRequests.add(request);
            }

            this.move.setServices(serviceRequests);
        } else {
            // When nothing is selected, the move's services are set to null instead of an empty
            // list.
            this.move.setServices(null);
        }

        notifyMoveChanged();
        // Move-out deductions depend on what move-in used, so a move-in change also asks the
        // listener to refresh the move-out fragment.
        if (this.screenType.equals("MOVE_IN")) {
            this.listener.refreshMoveOutFragment();
        }
    }

    /**
     * Reports the move on the callback that matches screenType; any value other than "MOVE_IN"
     * goes to move-out.
     */
    public final void notifyMoveChanged() {
        if (this.screenType.equals("MOVE_IN")) {
            this.listener.onMoveInChanged(this.move);
        } else {
            this.listener.onMoveOutChanged(this.move);
        }
    }

    /**
     * Without an invitation code this always returns true. With one, it returns true only for a
     * positive wallet allowance; otherwise it shows a message and returns false. The service
     * argument is not read.
     */
    public boolean checkAllowanceAvailable(Service service) {
        User user = AppHelper.getCurrentUser();

        if (TextUtils.isEmpty(user.getInvitationCode())) {
            return true;
        }

        double allowance = user.getWallet() != null ? user.getWallet().getAllowance() : 0.0;
        if (allowance <= 0.0) {
            showMessage(R.string.text_error_allowance_not_available);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Users without an invitation code get 0, as does a missing wallet; otherwise the result is
     * the wallet's allowance.
     */
    public final double getAllowanceAmount(User user) {
        if (TextUtils.isEmpty(user.getInvitationCode())) {
            return 0.0;
        }

        return user.getWallet() != null ? user.getWallet().getAllowance() : 0.0;
    }

    public final void dismissAllowanceDialog() {
        if (this.allowanceDialog != null && this.allowanceDialog.isShowing()) {
            this.allowanceDialog.dismiss();
        }
    }

    /**
     * Stores the screen type and card flag under the keys that onCreateView reads.
     */
    public static BookingFragment newInstance(String screenType, boolean cardAdded) {
        Bundle args = new Bundle();
        args.putString("arg_screen_type", screenType);
        args.putBoolean("arg_card_added", cardAdded);

        BookingFragment fragment = new BookingFragment();
        fragment.setArguments(args);

        return fragment;
    }
}
