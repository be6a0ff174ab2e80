/*
 * Drives the dashboard screen: it loads summary counts from the server, fills the progress ring
 * and count labels, and routes taps to coordinator contact, COVID chat, project creation, the
 * project list and pending ratings. loadDashboard runs when the activity is created, on the retry
 * tap, and after some launched screens return. It switches between the loading-or-error layout and
 * the main scroll view. The COVID path runs loadUserThenContact, then openCovidChat, then
 * startCovidChat through the dialog, and keeps chat state in AppHelper's stored book. Each
 * response handler checks isAdded() before touching views.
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import app.dialog.CovidSupportDialog;
import app.listener.DashboardListener;
import app.media.ApiCallback;
import app.media.ApiClient;
import app.media.ApiResponse;
import app.media.FormParams;
import app.ui.FormatUtils;

import app.util.AppHelper;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.elravo.user.R;
import com.elravo.user.activity.ContactCoordinatorActivity;
import com.elravo.user.activity.Covid19ChatSupportActivity;
import com.elravo.user.activity.PendingActionActivity;
import com.elravo.user.model.CovidSupportData;
import com.elravo.user.model.DashboardData;
import com.elravo.user.model.Services;
import com.elravo.user.model.User;
import com.elravo.user.retrofit.ApiError;

import java.util.Locale;

public class DashboardFragment extends BaseFragment implements View.OnClickListener {
    public Context context;
    public DashboardListener listener;
    public CovidSupportDialog covidSupportDialog;
    public TextView retryButton;
    public AppCompatTextView activeProjectsText, pendingRatingsText, covidSupportText;
    public TextView infoText, closedCountText, openCountText;
    public CircularProgressBar progressBar;
    public LinearLayout errorLayout;
    public ProgressBar loadingProgress;
    public NestedScrollView mainLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view fields are bound in onCreateView, which runs before this, so loadDashboard can
        // change their visibility.
        loadDashboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 100 and 101 reload only on RESULT_OK. Code 102, used for the pending ratings
        // screen, reloads whatever the result.
        switch (requestCode) {
            case 100:
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    loadDashboard();
                }
                break;

            case 102:
                loadDashboard();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement DashboardListener; any other host fails this cast when
        // the fragment attaches.
        listener = (DashboardListener) this.context;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Schedule call and create project act only when FormatUtils.allowClick() returns true;
        // the COVID support tap has no such check.
        switch (view.getId()) {
            case R.id.rlScheduleCall:
                if (FormatUtils.allowClick()) {
                    loadUserThenContact(true);
                }
                break;

            case R.id.tvCovidSupport:
                loadUserThenContact(false);
                break;

            case R.id.rlCreateNewProject:
                if (FormatUtils.allowClick()) {
                    // The user history reply is handled by CreateProjectCallback, which receives
                    // this fragment and its context.
                    ApiClient.getService().getUserHistory(AppHelper.getAuthToken())
                            .enqueue(new CreateProjectCallback(this, context));
                }
                break;

            case R.id.rlMyBookings:
                // The bookings tile and the active projects tile both open the same project list
                // through the listener.
                listener.showMyProjects();
                break;

            case R.id.rlActiveProjects:
                listener.showMyProjects();
                break;

            case R.id.rlPendingRatings:
                intent = new Intent(context, PendingActionActivity.class);
                // Request code 102 makes onActivityResult reload the dashboard when this screen
                // returns.
                startActivityForResult(intent, 102);
                break;

            case R.id.tvRetry:
                loadDashboard();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // The dialog is created once per view, shown by openCovidChat and dismissed by
        // startCovidChat on success.
        covidSupportDialog = new CovidSupportDialog();

        pendingRatingsText = view.findViewById(R.id.tvPendingRatings);
        activeProjectsText = view.findViewById(R.id.tvActiveProjects);
        covidSupportText = view.findViewById(R.id.tvCovidSupport);
        infoText = view.findViewById(R.id.tvInfoText);
        retryButton = view.findViewById(R.id.tvRetry);
        closedCountText = view.findViewById(R.id.tvClosedCount);
        openCountText = view.findViewById(R.id.tvOpenCount);
        progressBar = view.findViewById(R.id.circularProgressBar);
        errorLayout = view.findViewById(R.id.llLoadingOrErrorLayout);
        loadingProgress = view.findViewById(R.id.loadingProgressBar);
        mainLayout = view.findViewById(R.id.svMainLayout);

        // All clickable views share this fragment as their listener, and onClick tells them apart
        // by view id.
        covidSupportText.setOnClickListener(this);
        view.findViewById(R.id.rlScheduleCall).setOnClickListener(this);
        view.findViewById(R.id.rlCreateNewProject).setOnClickListener(this);
        view.findViewById(R.id.rlMyBookings).setOnClickListener(this);
        view.findViewById(R.id.rlActiveProjects).setOnClickListener(this);
        view.findViewById(R.id.rlPendingRatings).setOnClickListener(this);
        retryButton.setOnClickListener(this);
        return view;
    }

    /**
     * Fetches the current user and passes it to AppHelper.saveUser before either branch runs. openCovidChat and
     * startCovidChat then use the user's coordinator id. isSchedule picks between the coordinator
     * contact screen (code 100) and the COVID chat.
     */
    public final void loadUserThenContact(boolean isSchedule) {
        ApiClient.getService().getCurrentUser(AppHelper.getToken()).enqueue(new ApiCallback(context) {
            @Override
            public void onSuccess(Object data) {
                ApiResponse response = (ApiResponse) data;

                User user = response.convertData(User.class);
                AppHelper.saveUser(user);
                // The screen may have been left while the user was fetched.
                if (!isAdded()) return;

                if (isSchedule) {
                    Intent intent = ContactCoordinatorActivity.newIntent(DashboardFragment.this.context);
                    startActivityForResult(intent, 100);
                } else {
                    openCovidChat();
                }
            }

            @Override
            public void onError(ApiError error, Throwable throwable) {
                // Errors are shown only while the fragment is attached; otherwise they are
                // dropped.
                if (isAdded()) showApiError(error, throwable);
            }
        });
    }

    public final void loadDashboard() {
        // Shows the loading state in the shared loading-or-error layout and hides retry until a
        // failure.
        errorLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        infoText.setText(R.string.text_loading_dashboard_information);

        ApiClient.getService().getDashboard(AppHelper.getAuthToken())
                .enqueue(new ApiCallback(getContext(), false) {
                    @Override
                    public void onSuccess(Object data) {
                        ApiResponse response = (ApiResponse) data;
                        if (!isAdded()) return;

                        DashboardData dashboardData = response.convertData(DashboardData.class);

                        errorLayout.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);

                        Services services = dashboardData.getServices();
                        if (services != null) {
                            // The ring shows the active share of all services. For example, 3
                            // active and 5 completed give 300 / 8 = 37 after integer division.
                            // With no services the ring is left unchanged, which also avoids
                            // dividing by zero.
                            int total = services.getActive() + services.getCompleted();
                            if (total > 0) {
                                int progress = services.getActive() * 100 / total;
                                progressBar.setProgressWithAnimation(progress);
                            }

                            // Counts are formatted with Locale.US so the digits do not follow the
                            // device locale.
                            closedCountText.setText(String.format(Locale.US, getString(R.string.text_closed), services.getCompleted()));
                            openCountText.setText(String.format(Locale.US, getString(R.string.text_open), services.getActive()));
                        }
                        // These two labels are set even when services is null.
                        pendingRatingsText.setText(String.format(Locale.US, getString(R.string.text_n_pending_ratings), dashboardData.getPendingRatings()));
                        activeProjectsText.setText(String.format(Locale.US, getString(R.string.text_n_active_projects), dashboardData.getProjects()));
                    }

                    @Override
                    public void onError(ApiError error, Throwable throwable) {
                        if (!isAdded()) return;

                        // On failure the spinner is replaced by the retry button. The message
                        // comes from the ApiError when the server answered, or from the throwable
                        // otherwise.
                        errorLayout.setVisibility(View.VISIBLE);
                        loadingProgress.setVisibility(View.GONE);
                        retryButton.setVisibility(View.VISIBLE);
                        if (error != null) {
                            infoText.setText(error.getMessage());
                        } else {
                            infoText.setText(AppHelper.getErrorMessage(throwable));
                        }
                    }
                });
    }

    /**
     * Uses the stored chat data and the user from AppHelper.getCurrentUser(). When the stored chat is missing or
     * belongs to another coordinator, the user is asked to start a new one.
     */
    public final void openCovidChat() {
        User user = AppHelper.getCurrentUser();
        CovidSupportData data = AppHelper.getCovidSupportData();

        // A stored chat is reused only while it belongs to the current coordinator
        if (data == null || TextUtils.isEmpty(data.getNoahuser())) {
            // Both stored chat entries are deleted before the dialog is shown, here and in the
            // next branch. The dialog then calls startCovidChat with the chosen title.
            AppHelper.getBook().delete("paper_covid_19_chat_support_message");
            AppHelper.getBook().delete("paper_covid_19_chat_support_data");
            covidSupportDialog.showCovidSupportDialog(context, this::startCovidChat);
        } else if (!data.getNoahuser().equals(user.getCoordinator().getId())) {
            AppHelper.getBook().delete("paper_covid_19_chat_support_message");
            AppHelper.getBook().delete("paper_covid_19_chat_support_data");
            covidSupportDialog.showCovidSupportDialog(context, this::startCovidChat);
        } else {
            // A reused chat has its room title cleared before it is written back and passed to the
            // chat screen.
            data.setRoomTitle("");
            AppHelper.getBook().write("paper_covid_19_chat_support_data", data);
            context.startActivity(Covid19ChatSupportActivity.newIntent(context, data));
        }
    }

    /**
     * Called by the support dialog with a room title. Sends the user id, coordinator id, country
     * and a fixed support title to the server to open a chat.
     */
    public final void startCovidChat(String roomTitle) {
        User user = AppHelper.getCurrentUser();

        FormParams params = new FormParams.FormParamsBuilder()
                .add("user", user.getId())
                .add("noahuser", user.getCoordinator().getId())
                .add("room_title", getString(R.string.text_covid_19_support))
                .add("country", user.getCountry())
                .build();

        ApiClient.getService().startCovidChat(AppHelper.getAuthToken(), params.params)
                .enqueue(new ApiCallback(context) {
                    @Override
                    public void onSuccess(Object data) {
                        ApiResponse response = (ApiResponse) data;
                        if (!isAdded()) return;

                        // The dialog is dismissed only on success; on failure it stays open while
                        // the error is shown.
                        covidSupportDialog.dismissDialog();
                        CovidSupportData supportData = response.convertData(CovidSupportData.class);
                        // The server receives the fixed support string as room_title, while the
                        // title from the dialog is the one set on the stored data.
                        supportData.setRoomTitle(roomTitle);
                        // The new chat data is passed to AppHelper.saveCovidSupportData before the chat screen starts.
                        AppHelper.saveCovidSupportData(supportData);
                        Covid19ChatSupportActivity.start(DashboardFragment.this.context, supportData);
                    }

                    @Override
                    public void onError(ApiError error, Throwable throwable) {
                        if (!isAdded()) return;
                        showApiError(error, throwable);
                    }
                });
    }
}
