/*
 * Shows one month as a seven-column grid and marks the days that have server data. onCreateView
 * reads the cells and calendar type from the arguments and finds the index range of the month's
 * real days. 100 ms after the activity is created, loadCalendar requests that range from either
 * the coordinator availability service or the My Calendar service. A failed request is repeated
 * until five have been sent. A successful one marks matching, non-deactivated cells as available,
 * then the grid is redrawn.
 */
package app.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppHelper;

import app.calendar.adapter.MonthCalendarAdapter;
import app.fragment.BaseFragment;
import app.media.ApiCallback;
import app.media.ApiClient;
import app.media.FormParams;

import com.elravo.user.R;
import com.elravo.user.calender.model.MonthDataModel;
import com.elravo.user.model.CoordinatorAvailability;
import com.elravo.user.model.CoordinatorAvailabilityResponse;
import com.elravo.user.model.MyCalender;
import com.elravo.user.model.MyCalenderResponse;
import com.elravo.user.retrofit.ApiError;

import java.util.ArrayList;

/**
 * One month page. Its 42 cells arrive as parcelables in the arguments bundle. The listener is kept
 * only in a field; a page the framework recreates takes its parent calendar as the listener.
 */
@SuppressLint("ValidFragment")
public class MonthFragment extends BaseFragment {

    /**
     * Read from the arguments; any value other than the two known types loads nothing.
     */
    private String calendarType;
    private Context context;
    private ArrayList<MonthDataModel> dateList;
    private RecyclerView monthRecycler;
    private MonthCalendarAdapter adapter;
    /**
     * Indexes of the first and last real day of the month, found from the cells' start and end
     * flags; both stay 0 if no flag is set. For a 31-day month starting on Wednesday, they are 3
     * and 33.
     */
    private int startIndex, endIndex;
    /**
     * Handed to MonthCalendarAdapter in onCreateView, so it must be set by then.
     */
    private CalenderCallback listener;
    /**
     * Number of requests sent so far for the current load; loadCalendar resets it.
     */
    private int retryCount = 0;

    /**
     * For the fragment manager, which recreates the page from its arguments (e.g. after rotation).
     */
    public MonthFragment() {
    }

    @SuppressLint("ValidFragment")
    public MonthFragment(CalenderCallback listener, String calendarType, ArrayList<MonthDataModel> dateList) {
        // The type is stored beside the cells, so loadCalendar still knows which service to call
        // after the page is recreated.
        Bundle arguments = new Bundle();
        arguments.putString("arg_calender_type", calendarType);
        arguments.putParcelableArrayList("arg_date_list", dateList);
        this.setArguments(arguments);
        this.listener = listener;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (listener == null && getParentFragment() instanceof CalenderCallback) {
            listener = (CalenderCallback) getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_month, container, false);
        // Without arguments nothing is set up and the page stays empty; loadCalendar then finds no
        // type and sends nothing.
        if (getArguments() != null) {
            this.calendarType = getArguments().getString("arg_calender_type");
            this.monthRecycler = view.findViewById(R.id.recycler_month);
            this.dateList = getArguments().getParcelableArrayList("arg_date_list");
            if (dateList != null) {
                for (int i = 0; i < dateList.size(); i++) {
                    if (dateList.get(i).isStartDate()) {
                        startIndex = i;
                    }
                    if (dateList.get(i).isEndDate()) {
                        endIndex = i;
                    }
                }
            }
            // The adapter gets dateList, the same list the apply methods later change before
            // calling notifyDataSetChanged.
            adapter = new MonthCalendarAdapter(listener, dateList);
            monthRecycler.setAdapter(adapter);
            monthRecycler.setLayoutManager(new GridLayoutManager(context, 7));
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts 100 ms after the activity is created; the isAdded checks drop any
        // response that arrives after the page is detached.
        new Handler().postDelayed(this::loadCalendar, 100);
    }

    /*
     * To fetch Calendar data
     */
    private void loadCalendar() {
        if (!TextUtils.isEmpty(calendarType)) {
            // Each load starts with a fresh budget of five requests.
            retryCount = 0;
            if (calendarType.equals("COORDINATOR_CALENDER")) {
                fetchCoordinatorAvailability();
            } else if (calendarType.equals("MY_CALENDER")) {
                fetchMyCalender();
            }
        }
    }

    /*
      To fetch Coordinator daily availability status
     */
    private void fetchCoordinatorAvailability() {
        // Counts 0 to 4 each send a request. The error after the fifth request sets the count to
        // 5, the next call sends nothing, and the calendar stays without availability.
        if (retryCount < 5) {
            try {
                // The range runs from the first to the last real day in the server date format,
                // leaving out filler and next-month cells.
                FormParams formParams = new FormParams.FormParamsBuilder()
                        .add("start", dateList.get(startIndex).getServerDateFormat())
                        .add("end", dateList.get(endIndex).getServerDateFormat())
                        .build();
                ApiClient.getService().getCoordinatorAvailability(AppHelper.getAuthToken(), formParams.params)
                        .enqueue(new ApiCallback<CoordinatorAvailabilityResponse>(context, false) {
                            @Override
                            public void onSuccess(CoordinatorAvailabilityResponse response) {
                                if (isAdded()) {
                                    applyCoordinatorAvailability(response);
                                }
                            }

                            @Override
                            public void onError(ApiError error, Throwable t) {
                                if (isAdded()) {
                                    // The count rises only while the page is added, so a detached
                                    // page stops retrying.
                                    retryCount++;
                                    fetchCoordinatorAvailability();
                                }
                            }
                        });
            } catch (Exception e) {
                // Any exception while building or sending the request, such as a missing dateList,
                // is printed and ends this load without a retry.
                e.printStackTrace();
            }
        }
    }

    /*
     * To apply Coordinator available status on dateList
     */
    private void applyCoordinatorAvailability(CoordinatorAvailabilityResponse response) {
        ArrayList<CoordinatorAvailability> coordinatorList = response.getData();
        if (coordinatorList != null && !coordinatorList.isEmpty()) {
            for (CoordinatorAvailability model : coordinatorList) {
                // Only real days are compared. An entry matching a deactivated day is ignored, and
                // repeated entries for one day just set it again.
                for (int i = startIndex; i <= endIndex; i++) {
                    if (model.getStartDate().equals(dateList.get(i).getServerDateFormat())) {
                        if (!dateList.get(i).isTextColorDeActivated()) {
                            dateList.get(i).setAvailable(true);
                        }
                    }
                }
            }
        }
        // Runs even when no entry matched.
        adapter.notifyDataSetChanged();
    }

    /*
      To fetch my calender details
     */
    private void fetchMyCalender() {
        // Same five-request limit as fetchCoordinatorAvailability.
        if (retryCount < 5) {
            try {
                FormParams formParams = new FormParams.FormParamsBuilder()
                        .add("start", dateList.get(startIndex).getServerDateFormat())
                        .add("end", dateList.get(endIndex).getServerDateFormat())
                        .build();
                ApiClient.getService().getMyCalender(AppHelper.getAuthToken(), formParams.params)
                        .enqueue(new ApiCallback<MyCalenderResponse>(context, false) {
                            @Override
                            public void onSuccess(MyCalenderResponse response) {
                                if (isAdded()) {
                                    applyMyCalender(response);
                                }
                            }

                            @Override
                            public void onError(ApiError error, Throwable t) {
                                if (isAdded()) {
                                    retryCount++;
                                    fetchMyCalender();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * To apply My Calender data with date list for current month
     */
    private void applyMyCalender(MyCalenderResponse response) {
        ArrayList<MyCalender> schedules = response.getData();
        if (schedules != null && !schedules.isEmpty()) {
            for (MyCalender model : schedules) {
                for (int i = startIndex; i <= endIndex; i++) {
                    // Each entry's start value is compared with the cell's server date.
                    if (model.getStart().equals(dateList.get(i).getServerDateFormat())) {
                        if (!dateList.get(i).isTextColorDeActivated()) {
                            dateList.get(i).setAvailable(true);
                            // Each matching entry is added to the day, so a day with two entries
                            // gets both.
                            dateList.get(i).addDataInMyCalendar(model);
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
