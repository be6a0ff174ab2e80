/*
 * Shows one project's services and lets the user open a service, the consultant profile or the
 * coordinator contact screen. The arguments give a screen type, a project reference and a service
 * type, which build the detail URL. The first project in the response fills the service list and
 * sets hasActiveService, which is later passed to the consultant profile. A service opened for
 * request 100 that returns RESULT_OK marks the host as changed and reloads the detail.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ServiceListAdapter;
import app.media.ApiCallback;
import app.media.ApiClient;
import app.ui.FormatUtils;

import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.activity.ConsultantProfileActivity;
import com.elravo.user.activity.ProjectDetailActivity;
import com.elravo.user.activity.ServiceDetailActivity;
import com.elravo.user.model.project.detail.ProjectDetail;
import com.elravo.user.model.project.detail.ProjectDetailResponse;
import com.elravo.user.model.project.detail.ServiceData;
import com.elravo.user.retrofit.ApiError;

import java.util.ArrayList;

/**
 * Project detail
 */
public class ProjectDetailFragment extends BaseFragment implements ServiceListAdapter.ServiceClickListener {

	/**
	 * screenType defaults to "ACTIVE" and is passed unchanged to the service detail screen;
	 * formattedDate holds the service date after FormatUtils.formatIsoDate.
	 */
	private String referenceNumber, screenType = "ACTIVE", formattedDate;
	private TextView retryButton, infoText;
	private LinearLayout loadingLayout;
	private ProgressBar progressBar;
	private ProjectDetail projectDetail;
	private RecyclerView serviceList;
	private RelativeLayout mainLayout;
	/**
	 * Package-private so ContactCoordinatorCallback can build its intent with it.
	 */
	Context context;
	private ServiceListAdapter serviceAdapter;
	/**
	 * True when at least one service of the loaded project has a status other than 0, 8 and 9;
	 * handed to the consultant profile screen.
	 */
	private boolean hasActiveService = false;
	/**
	 * Defaults to 1 when the argument is absent; it is appended to the detail URL.
	 */
	private int serviceType = 1;

	public static ProjectDetailFragment newInstance(String screenType, String referenceNumber, int serviceType) {
		Bundle bundle = new Bundle();
		bundle.putString("arg_screen_type", screenType);
		bundle.putString("arg_project_id", referenceNumber);
		bundle.putInt("arg_service_type", serviceType);
		ProjectDetailFragment fragment = new ProjectDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View fragmentView = inflater.inflate(R.layout.fragment_project_detail, container, false);

		if (getArguments() != null) {
			if (getArguments().containsKey("arg_screen_type")) {
				screenType = getArguments().getString("arg_screen_type");
			}

			if (getArguments().containsKey("arg_project_id")) {
				referenceNumber = getArguments().getString("arg_project_id");
			}

			if (getArguments().containsKey("arg_service_type")) {
				serviceType = getArguments().getInt("arg_service_type");
			}
		}

		infoText = fragmentView.findViewById(R.id.tvInfoText);
		retryButton = fragmentView.findViewById(R.id.tvRetry);
		// Retry repeats the same request with the arguments read below.
		retryButton.setOnClickListener(view -> loadProjectDetail());

		loadingLayout = fragmentView.findViewById(R.id.llLoadingOrErrorLayout);
		progressBar = fragmentView.findViewById(R.id.loadingProgressBar);

		mainLayout = fragmentView.findViewById(R.id.rlMainLayout);
		serviceList = fragmentView.findViewById(R.id.rvServiceList);
		serviceList.setLayoutManager(new LinearLayoutManager(context));
		serviceList.setHasFixedSize(true);

		View contactTv = fragmentView.findViewById(R.id.tvConsultantProfile);
		contactTv.setOnClickListener(view -> {
			// Nothing to show until a project has loaded.
			if (projectDetail == null) return;
			Intent intent = ConsultantProfileActivity.newIntent(context, projectDetail.getConsultant(), hasActiveService);
			startActivity(intent);
		});

		contactTv = fragmentView.findViewById(R.id.tvContactCoordinator);
		contactTv.setOnClickListener(view -> {
			// FormatUtils.allowClick() gates the request; the callback opens the coordinator
			// screen once the user is fetched.
			if (FormatUtils.allowClick()) {
				final String token = AppHelper.getToken();
				ApiClient.getService().getCurrentUser(token).enqueue(new ContactCoordinatorCallback(this, context));
			}
		});

		loadProjectDetail();

		return fragmentView;
	}

	/**
	 * Fetch project detail
	 */
	private void loadProjectDetail() {
		// Each load, including retries and reloads after a service changes, first shows the
		// loading panel.
		loadingLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.GONE);
		infoText.setText(R.string.text_loading_dashboard_information);
		// Builds the path from the reference and service type, e.g. reference "P1" with type 1
		// gives "portal/project/o/P1/projecttype/1".
		String url = "portal/project/o/{projectId}/projecttype/";
		url = url.replace("{projectId}", referenceNumber);
		url = url + serviceType;

		ApiClient
				.getService()
				.getProjectDetail(url, AppHelper.getAuthToken())
				.enqueue(new ApiCallback(context, false) {
					@Override
					public void onSuccess(Object object) {
						ProjectDetailResponse response = (ProjectDetailResponse) object;
						if (isAdded()) {
							// The main layout is shown for any successful response, even one that
							// carries no project.
							loadingLayout.setVisibility(View.GONE);
							mainLayout.setVisibility(View.VISIBLE);

							ArrayList<ProjectDetail> projectDetails = response.getData();

							// With no project only hasActiveService is cleared; projectDetail and
							// the adapter keep whatever an earlier load set.
							if (projectDetails == null || projectDetails.isEmpty()) {
								hasActiveService = false;
							} else {
								// Only the first project in the response is used.
								projectDetail = projectDetails.get(0);

								formattedDate = FormatUtils.formatIsoDate(projectDetail.getServiceDate());

								final ArrayList<ServiceData> services = projectDetail.getServices();

								// Besides the services, the adapter gets the formatted date, the
								// VAT value and label, and the discount percentage, with this
								// fragment as its click listener.
								serviceAdapter = new ServiceListAdapter(services, formattedDate,
										projectDetail.getServiceVat(), projectDetail.getServiceVatLabel(),
										projectDetail.getServiceDiscountPercentage(), ProjectDetailFragment.this);

								serviceList.setAdapter(serviceAdapter);

								// check whether any service is still active
								if (services == null || services.isEmpty()) {
									hasActiveService = false;
								} else {
									hasActiveService = false;
									// Statuses 0, 9 and 8 do not count as active; the first other
									// status sets the flag and stops the scan, e.g. statuses 0, 8,
									// 3 give true at the third service.
									for (ServiceData service : services) {
										if (service.getStatus() == 0 ||
												service.getStatus() == 9 ||
												service.getStatus() == 8) {
										} else {
											hasActiveService = true;
											break;
										}
									}
								}
							}
						}
					}

					@Override
					public void onError(ApiError error, Throwable throwable) {
						if (isAdded()) {
							// Errors reuse the loading panel with retry visible, and the server
							// message is preferred over the throwable's.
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

	@Override
	public void openServiceDetail(Object object) {
		// selected service is as object
		ServiceData service = (ServiceData) object;

		// The service arrives as Object and is cast to ServiceData, then opened for request 100
		// along with the screen type and the loaded project.
		Intent intent = ServiceDetailActivity.createIntent(context, screenType, projectDetail, service);
		startActivityForResult(intent, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK from request 100 triggers a reload of the project.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// The instanceof check also rules out a null context, so the host is flagged only when
			// it is a ProjectDetailActivity.
			if (context != null && context instanceof ProjectDetailActivity) {
				((ProjectDetailActivity) context).markResultChanged();
			}

			// reload project
			loadProjectDetail();
		}
	}
}
