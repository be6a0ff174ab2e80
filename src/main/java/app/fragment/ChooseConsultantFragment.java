/*
 * Lets the user pick a consultant for one move of a booking, then either moves the flow on or
 * submits the whole booking. The arguments carry a screen type and a CreateBooking. The screen
 * type picks the move-in or move-out Move, and that Move's service date and location drive the
 * consultant request shown in a two-column grid. Proceed writes the chosen consultant into the
 * Move and hands it to the host through BookingFlowListener. A company-paid service without
 * company details pauses submission for a details screen (request 100), and onActivityResult
 * resumes it with the returned address.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ConsultantAdapter;
import app.listener.BookingFlowListener;
import app.media.ApiCallback;
import app.media.ApiClient;
import app.media.ApiResponse;
import app.media.FormParams;
import app.ui.FormatUtils;

import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.activity.ChooseConsultantActivity;
import com.elravo.user.activity.CompanyDetailForServiceActivity;
import com.elravo.user.activity.ConsultantProfileActivity;
import com.elravo.user.model.CompanyAddress;
import com.elravo.user.model.Consultant;
import com.elravo.user.model.ConsultantListResponse;
import com.elravo.user.model.CreateBooking;
import com.elravo.user.model.Move;
import com.elravo.user.model.ServiceRequest;
import com.elravo.user.retrofit.ApiError;

import java.util.ArrayList;

/**
 * Move flow create booking -> choose consultant screen
 */
public class ChooseConsultantFragment extends BaseFragment
		implements View.OnClickListener, ConsultantAdapter.ConsultantSelectListener {

	private TextView proceedButton, retryButton, infoText;
	private RecyclerView consultantList;
	private RelativeLayout rootLayout;
	private ConsultantAdapter consultantAdapter;
	/**
	 * The move this screen edits: move-in when screenType is "MOVE_IN", move-out for any other
	 * value; onClick writes the chosen consultant into it.
	 */
	public Move selectedMove;
	public BookingFlowListener listener;
	public String screenType;
	private Context context;
	private LinearLayout loadingLayout;
	private ProgressBar progressBar;
	/**
	 * Booking from the arguments, used here only to pick the two moves; submission reads the
	 * host's booking via getBooking() instead.
	 */
	private CreateBooking createBooking;
	/**
	 * Company details returned by the details screen; null until onActivityResult stores them, and
	 * once set submitBooking no longer asks for them.
	 */
	private CompanyAddress companyAddress;

	public static ChooseConsultantFragment newInstance(String screenType, CreateBooking createBooking) {
		Bundle bundle = new Bundle();
		bundle.putString("arg_screen_type", screenType);
		bundle.putParcelable("arg_create_booking_obj", createBooking);
		ChooseConsultantFragment fragment = new ChooseConsultantFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// The host must implement BookingFlowListener, otherwise this cast throws
		// ClassCastException; submitBooking also casts it to ChooseConsultantActivity.
		listener = (BookingFlowListener) this.context;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View fragmentView = inflater.inflate(R.layout.fragment_choose_consultant, container, false);

		// Default used when no arguments were supplied; with arguments the stored screen type
		// replaces it.
		screenType = "MOVE_IN";
		if (getArguments() != null) {
			screenType = getArguments().getString("arg_screen_type");
			createBooking = getArguments().getParcelable("arg_create_booking_obj");
		}

		rootLayout = fragmentView.findViewById(R.id.rlMainLayout);

		proceedButton = fragmentView.findViewById(R.id.tvProceed);
		consultantList = fragmentView.findViewById(R.id.rvConsultantList);

		retryButton = fragmentView.findViewById(R.id.tvRetry);
		infoText = fragmentView.findViewById(R.id.tvInfoText);

		loadingLayout = fragmentView.findViewById(R.id.llLoadingOrErrorLayout);
		progressBar = fragmentView.findViewById(R.id.loadingProgressBar);

		consultantList.setLayoutManager(new GridLayoutManager(context, 2));
		consultantList.setHasFixedSize(true);

		proceedButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);

		final Move moveIn = createBooking.getMoveIn();
		final Move moveOut = createBooking.getMoveOut();

		// Any value other than exactly "MOVE_IN" selects the move-out move.
		if (screenType.equals("MOVE_IN")) {
			selectedMove = moveIn;
		} else {
			selectedMove = moveOut;
		}

		// if only move out service is available
		if (moveIn == null || moveIn.isEmpty()) {
			// The label set here decides onClick's path: while it reads text_proceed the flow
			// opens the next screen, otherwise it submits. It becomes text_create_project when
			// either move is missing or empty, or when both exist and this is the move-out screen.
			// For example, both moves present on the move-in screen leaves the layout's label, so
			// the move-out step follows.
			proceedButton.setText(R.string.text_create_project);
		} else if (moveOut == null || moveOut.isEmpty()) {
			proceedButton.setText(R.string.text_create_project);
		} else {
			if (screenType.equalsIgnoreCase("MOVE_OUT")) {
				// last service selection. Menu must be submit
				proceedButton.setText(R.string.text_create_project);
			}
		}

		loadConsultantList();

		return fragmentView;
	}

	/**
	 * Fetch all available consultants
	 */
	private void loadConsultantList() {
		// Resets to the loading state, so a retry after an error hides the retry button and shows
		// the spinner again.
		loadingLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.GONE);
		infoText.setText(R.string.text_loading);

		FormParams.FormParamsBuilder formParamsBuilder = new FormParams.FormParamsBuilder();
		// The request is keyed on the selected move's service date ("d") and location ("l").
		formParamsBuilder.add("d", selectedMove.getServiceDate());
		formParamsBuilder.add("l", selectedMove.getLocation());
		FormParams formParams = formParamsBuilder.build();

		ApiClient.getService().getConsultants(AppHelper.getAuthToken(),
				formParams.params)
				.enqueue(new ApiCallback(context, false) {
					@Override
					public void onSuccess(Object object) {
						ConsultantListResponse response = (ConsultantListResponse) object;
						// isAdded() keeps the callback from touching views after the fragment was
						// detached while the request was in flight.
						if (isAdded()) {
							showConsultants(response);
						}
					}

					@Override
					public void onError(ApiError error, Throwable throwable) {
						if (isAdded()) {
							// Errors reuse the loading panel: spinner hidden, retry shown, and the
							// server message preferred over the throwable's message.
							loadingLayout.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
							retryButton.setVisibility(View.VISIBLE);

							if (error != null) {
								infoText.setText(error.getMessage());
							} else {
								infoText.setText(AppHelper.getErrorMessage(throwable));
							}
						}
					}
				});
	}


	/**
	 * Show all consultants in list
	 * @param response contains consultant list
	 */
	private void showConsultants(ConsultantListResponse response) {
		ArrayList<Consultant> consultants = response.getData();

		// The adapter is assigned after any successful load, empty or not.
		consultantAdapter = new ConsultantAdapter(consultants, this);
		consultantList.setAdapter(consultantAdapter);

		// With no consultants the main layout and the proceed button are hidden, and only the info
		// message stays visible.
		if (consultants == null || consultants.isEmpty()) {
			proceedButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);

			loadingLayout.setVisibility(View.VISIBLE);
			rootLayout.setVisibility(View.GONE);
			infoText.setText(R.string.text_empty_message_on_choose_consultant);
		} else {
			proceedButton.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			rootLayout.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvProceed:
				// Reads the consultant the adapter holds as selected; an empty or null id shows an
				// error and changes nothing.
				String consultantId = consultantAdapter.getSelectedConsultantId();

				if (TextUtils.isEmpty(consultantId)) {
					showMessage(R.string.error_select_consultant);
				} else {
					// The consultant is written into the move before it is saved, so the host
					// receives the updated Move.
					selectedMove.setConsultant(consultantId);

					if (screenType.equals("MOVE_IN")) {
						listener.saveMoveIn(selectedMove);
					} else {
						listener.saveMoveOut(selectedMove);
					}

					// Compares the visible label with text_proceed, so the label chosen in
					// onCreateView decides between the next screen and submission.
					final String actionName = proceedButton.getText().toString().trim();
					if (actionName.equals(getString(R.string.text_proceed))) {
						listener.openNextScreen();
					} else {
						// last service selection. Menu must be submit
						submitBooking();
					}
				}
				break;

			case R.id.tvRetry:
				loadConsultantList();
				break;
		}
	}

	/**
	 * Submit booking
	 */
	private void submitBooking() {
		// Reads the host's booking so that moves saved through the listener are included.
		final CreateBooking createBooking = ((ChooseConsultantActivity) context).getBooking();

		final Move moveIn = createBooking.getMoveIn();
		final Move moveOut = createBooking.getMoveOut();

		boolean isValid = true;
		boolean hasCompanyService = false;

		// An empty move is set to null so it drops out of the request; a non-empty move without a
		// consultant stops submission with an error.
		if (moveIn == null || moveIn.isEmpty()) {
			createBooking.setMoveIn(null);
		} else if (TextUtils.isEmpty(moveIn.getConsultant())) {
			showMessage(R.string.error_select_consultant);
			return;
		} else {
			// hasCompanyService ends true only when companyAddress is null and some service in
			// either move is paid by the company; once an address is known, each loop breaks with
			// false.
			for (ServiceRequest serviceRequest : moveIn.getServices()) {
				// is company service
				if (serviceRequest.isPaidByCompany()) {
					hasCompanyService = true;

					if (companyAddress != null) {
						// no need to get company address
						hasCompanyService = false;
						break;
					}
				}
			}
		}

		if (moveOut == null || moveOut.isEmpty()) {
			createBooking.setMoveOut(null);
		} else if (TextUtils.isEmpty(moveOut.getConsultant())) {
			showMessage(R.string.error_select_consultant);
			return;
		} else {
			for (ServiceRequest serviceRequest : moveOut.getServices()) {
				// is company service
				if (serviceRequest.isPaidByCompany()) {
					hasCompanyService = true;

					if (companyAddress != null) {
						hasCompanyService = false;
						break;
					}
				}
			}
		}

		// a company paid service still needs the company details
		if (hasCompanyService) {
			// show company detail screen
			Intent intent = CompanyDetailForServiceActivity.newIntent(context, 0, companyAddress);
			// Request code 100 matches the check in onActivityResult, which restarts submission
			// once the details come back.
			startActivityForResult(intent, 100);
			isValid = false;
		}

		if (!isValid) {
			return;
		}

		final CreateBooking booking = ((ChooseConsultantActivity) context).getBooking();

		ApiClient
				.getService()
				.createBooking(AppHelper.getAuthToken(), booking)
				.enqueue(new ApiCallback(context) {
					@Override
					public void onSuccess(Object object) {
						ApiResponse response = (ApiResponse) object;
						if (isAdded()) {
							// On success the host is told first, and the flow finishes from the
							// message callback; a false success only shows the server message and
							// stays on this screen.
							if (response.success) {
								listener.onBookingCreated();

								showMessageWithCallback(response.message, () -> listener.finishBookingFlow());
							} else {
								showMessage(response.message);
							}
						}
					}

					@Override
					public void onError(ApiError error, Throwable throwable) {
						if (isAdded()) {
							showApiError(error, throwable);
						}
					}
				});
	}

	/**
	 * Open particular consultant's profile
	 *
	 * @param consultant clicked consultant object
	 */
	@Override
	public void openConsultantProfile(Consultant consultant) {
		// Opens the profile only when FormatUtils.allowClick() permits it.
		if (FormatUtils.allowClick()) {
			Intent intent = ConsultantProfileActivity.newIntent(context, consultant, false);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result that carries data continues the booking.
		if (requestCode == 100
				&& resultCode == Activity.RESULT_OK && data != null) {

			// Stored before resubmitting, so submitBooking's company-service loops break with
			// false instead of opening the details screen again.
			companyAddress = data.getParcelableExtra("extra_company_details");

			// In the message callback, each company-paid service in both non-empty moves gets the
			// address, the moves are saved through the listener, and submission restarts.
			showMessageWithCallback(R.string.text_success_message_company_details, () -> {
				final CreateBooking createBooking = ((ChooseConsultantActivity) context).getBooking();

				final Move moveIn = createBooking.getMoveIn();
				final Move moveOut = createBooking.getMoveOut();

				if (moveIn == null || moveIn.isEmpty()) {
					createBooking.setMoveIn(null);
				} else {
					final ArrayList<ServiceRequest> serviceRequests = moveIn.getServices();
					for (ServiceRequest serviceRequest : serviceRequests) {
						if (serviceRequest.isPaidByCompany()) {
							serviceRequest.setCompanyAddress(companyAddress);
						}
					}
					moveIn.setServices(serviceRequests);
				}

				if (moveOut == null || moveOut.isEmpty()) {
					createBooking.setMoveOut(null);
				} else {
					final ArrayList<ServiceRequest> serviceRequests = moveOut.getServices();
					for (ServiceRequest serviceRequest : serviceRequests) {
						if (serviceRequest.isPaidByCompany()) {
							serviceRequest.setCompanyAddress(companyAddress);
						}
					}
					moveOut.setServices(serviceRequests);
				}

				// The locals still point to the original Move objects, so an empty move is passed
				// on as that empty Move, not as the null set on the booking.
				listener.saveMoveIn(moveIn);
				listener.saveMoveOut(moveOut);

				submitBooking();
			});
		}
	}
}
