/*
 * Shows a 13-month pager calendar of type "MY_CALENDER" or "COORDINATOR_CALENDER", and checks one
 * coordinator day and sends a reason for it. onCreateView inflates the view and binds fields. 100
 * ms after the activity is created, the week header is set up and 13 lists of 42 MonthDataModel
 * cells are built, each handed to a MonthFragment page. Page changes reach updateNavigation
 * through CalenderPageListener, and updateNavigation needs pagerAdapter to be set first.
 * getCoordinatorAvailability checks a single day, and a positive answer opens
 * ContactCoordinatorDialog, whose submit leads to submitReason.
 */
package app.calendar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import app.util.AppHelper;

import app.adapter.DocumentPagerAdapter;
import app.calendar.adapter.WeekHeaderAdapter;
import app.dialog.ContactCoordinatorDialog;
import app.fragment.BaseFragment;
import app.media.ApiCallback;
import app.media.ApiClient;
import app.media.ApiResponse;
import app.media.FormParams;

import com.elravo.user.R;
import com.elravo.user.calender.model.MonthDataModel;
import com.elravo.user.calender.view.HeightWrappingViewPager;
import com.elravo.user.model.CoordinatorAvailabilityResponse;
import com.elravo.user.retrofit.ApiError;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalenderFragment extends BaseFragment implements CalenderCallback {

    /**
     * Set in onAttach; used for layout managers, API callbacks and toasts.
     */
    public Context context;
    private ProgressBar progressBar;
    private LinearLayout calendarView;
    private HeightWrappingViewPager monthPager;
    /**
     * Read from the arguments in onCreateView. It decides the start month, the opening page and
     * how day cells are marked.
     */
    public String calendarType;
    private RecyclerView weekView;
    private AppCompatImageView previousButton;
    private AppCompatImageView nextButton;
    private AppCompatTextView headingView;
    private DocumentPagerAdapter pagerAdapter;
    private ContactCoordinatorDialog contactDialog;
    private String coordinatorName;

    /**
     * Keeps the host context so later steps can use it.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CalenderFragment() {

    }

    /**
     * Creates a new instance of the fragment with required settings.
     *
     * @param calendarType: Type of calendar (My Calender or Coordinator Calender)
     */
    public static CalenderFragment newInstance(String calendarType, String coordinatorName) {
        // Arguments survive recreation by the fragment manager, which rebuilds the fragment
        // through the empty constructor.
        Bundle arguments = new Bundle();
        arguments.putString("arg_calender_type", calendarType);
        // The name is stored only when non-empty; otherwise getString later returns null for it.
        if (!TextUtils.isEmpty(coordinatorName))
            arguments.putString("arg_coordinator_name", coordinatorName);
        CalenderFragment fragment = new CalenderFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_calender, container, false);
        this.contactDialog = new ContactCoordinatorDialog();
        // Without arguments, the fragment falls back to the coordinator calendar and an empty
        // name. With arguments but no name key, coordinatorName becomes null.
        this.calendarType = getArguments() != null ? getArguments().getString("arg_calender_type") : "COORDINATOR_CALENDER";
        this.coordinatorName = getArguments() != null ? getArguments().getString("arg_coordinator_name") : "";
        this.previousButton = view.findViewById(R.id.ivCalenderPrevious);
        this.nextButton = view.findViewById(R.id.ivCalenderNext);
        this.weekView = view.findViewById(R.id.rvWeek);
        this.monthPager = view.findViewById(R.id.vpMonth);
        this.headingView = view.findViewById(R.id.tvCalenderHeading);
        this.progressBar = view.findViewById(R.id.calenderProgressBar);
        this.calendarView = view.findViewById(R.id.llCalenderView);
        // The arrows move one page with smooth scrolling, and updateNavigation hides each arrow at
        // its end of the range.
        view.findViewById(R.id.ivCalenderPrevious).setOnClickListener(v -> {
            monthPager.setCurrentItem(monthPager.getCurrentItem() - 1, true);
        });
        view.findViewById(R.id.ivCalenderNext).setOnClickListener(v -> {
            monthPager.setCurrentItem(monthPager.getCurrentItem() + 1, true);
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The calendar is built 100 ms after the activity is created. The progress bar stays
        // visible until then; a screen left before that builds nothing.
        new Handler().postDelayed(() -> {
            if (!isAdded()) return;
            progressBar.setVisibility(View.GONE);
            calendarView.setVisibility(View.VISIBLE);

            //Set Week Adapter
            weekView.setLayoutManager(new GridLayoutManager(context, 7));
            weekView.setHasFixedSize(true);
            // The header has seven columns, one per entry of R.array.calendar_weeks.
            String[] weeks = getResources().getStringArray(R.array.calendar_weeks);
            WeekHeaderAdapter mWeekAdapter = new WeekHeaderAdapter(weeks);
            mWeekAdapter.setHasStableIds(true);
            weekView.setAdapter(mWeekAdapter);

            //Create MonthFragment list for view pager
            androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
            // For the coordinator calendar, page 0 starts on day 1 of this month; for My Calendar
            // it starts six months earlier. Either way, 13 months are built.
            Calendar startCalendar = getStartCalendar();
            List<List<MonthDataModel>> monthDumpList = new ArrayList<>();

            // Each page holds 42 cells, six rows of seven. They are filled in three runs: filler
            // cells before day 1, the month's own days, then days of the next month up to cell 42.
            for (int i = 0; i < 13; i++) {
                Date firstDayOfMonth = startCalendar.getTime();
                ArrayList<MonthDataModel> dataList = new ArrayList<>();

                Calendar cal = Calendar.getInstance();
                cal.setTime(firstDayOfMonth);
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this is the number of
                // filler cells before day 1. For example, a 31-day month starting on Wednesday (4)
                // gets 3 filler cells. Its days take cells 3 to 33, and cells 34 to 41 hold the
                // next month's first 8 days. At most 6 + 31 = 37 cells are ever needed, so 42 is
                // always enough.
                int startDateIndex = dayOfWeek - 1;
                int numberOfDaysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int j = 0; j < startDateIndex; j++) {
                    MonthDataModel blankModel = new MonthDataModel(true);
                    blankModel.setCalendarType(calendarType);
                    dataList.add(blankModel);
                }

                // startDate and endDate are cell indexes, not days of the month; cal itself moves
                // one day per cell, starting from day 1.
                int startDate = startDateIndex;
                int endDate = startDateIndex + numberOfDaysInMonth;

                for (int k = startDateIndex; k < endDate; k++) {
                    // Only the coordinator calendar greys out days. Since it starts at the current
                    // month, only its first page can hold past days.
                    if (calendarType.equalsIgnoreCase("COORDINATOR_CALENDER")) {
                        Date dateValue = cal.getTime();
                        MonthDataModel aModel = new MonthDataModel(dateValue);
                        aModel.setCalendarType(calendarType);
                        Calendar now = Calendar.getInstance();
                        if (now.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
                            // Days before today are deactivated, and today is deactivated too from
                            // 22:00 on.
                            if (now.get(Calendar.DAY_OF_MONTH) > cal.get(Calendar.DAY_OF_MONTH)) {
                                aModel.setTextColorDeActivated(true);
                            } else if (now.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                                if (now.get(Calendar.HOUR_OF_DAY) >= 22) {
                                    aModel.setTextColorDeActivated(true);
                                }
                            }
                        }

                        // Flags the first and last real day of the month; MonthFragment finds its
                        // request range from these two cells.
                        aModel.setStartDate(k == startDate);
                        aModel.setEndDate(k == endDate - 1);
                        dataList.add(aModel);

                    } else {
                        Date dateValue = cal.getTime();
                        MonthDataModel aModel = new MonthDataModel(dateValue);
                        aModel.setCalendarType(calendarType);
                        aModel.setStartDate(k == startDate);
                        aModel.setEndDate(k == endDate - 1);

                        dataList.add(aModel);
                    }
                    cal.add(Calendar.DATE, 1);
                }

                // The trailing cells continue from where cal stopped, so they show the next
                // month's dates, and they are always deactivated.
                for (int m = endDate; m < 42; m++) {
                    Date dateValue = cal.getTime();
                    MonthDataModel aModel = new MonthDataModel(dateValue);
                    aModel.setCalendarType(calendarType);
                    aModel.setTextColorDeActivated(true);
                    dataList.add(aModel);
                    cal.add(Calendar.DATE, 1);
                }

                monthDumpList.add(dataList);

                // startCalendar stays on day 1 at midnight, so adding a month lands on the next
                // month's first day.
                startCalendar.add(Calendar.MONTH, 1);
            }

            ArrayList<Fragment> monthFragments = new ArrayList<>();
            for (int i = 0; i < monthDumpList.size(); i++) {
                ArrayList<MonthDataModel> aDataList = (ArrayList<MonthDataModel>) monthDumpList.get(i);
                // Each page gets this fragment as its listener plus its own list of cells.
                MonthFragment monthFragment = new MonthFragment(CalenderFragment.this, calendarType, aDataList);
                monthFragments.add(monthFragment);
            }

            // A fresh start calendar gives the titles the same 13 months as the pages, in page
            // order.
            Calendar calendar = getStartCalendar();
            ArrayList<String> titleList = new ArrayList<>();
            for (int i = 0; i < 13; i++) {
                try {
                    String dateString = AppHelper.formatDate(calendar.getTime(), "MMMM yyyy");
                    titleList.add(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar.add(Calendar.MONTH, 1);
            }
            // The pager adapter gets the child fragment manager, not the activity's, so the month
            // pages belong to this fragment.
            pagerAdapter = new DocumentPagerAdapter(fragmentManager, monthFragments, titleList);
            monthPager.setAdapter(pagerAdapter);
            monthPager.addOnPageChangeListener(new CalenderPageListener(this));

            // My Calendar opens on page 6, the current month, with six months on each side; the
            // coordinator calendar opens on page 0.
            if (calendarType.equalsIgnoreCase("MY_CALENDER")) {
                monthPager.setCurrentItem(6);
                updateNavigation(6);
            } else {
                updateNavigation(0);
            }
        }, 100);
    }

    /*
     * To calculate Start calendar with selected type
     */
    private Calendar getStartCalendar() {
        Calendar startCalendar = Calendar.getInstance();
        if (calendarType.equalsIgnoreCase("MY_CALENDER")) {
            startCalendar.add(Calendar.MONTH, -6);
        }
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        return startCalendar;
    }

    /*
     * Updates arrows and heading for the selected page
     */
    void updateNavigation(int pageIndex) {
        // Page 0 hides the back arrow, and the last page (12 of 13 pages) hides the forward arrow;
        // page 6 shows both. The heading is the page's "MMMM yyyy" title.
        previousButton.setVisibility(pageIndex == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(pageIndex != (pagerAdapter.getCount() - 1) ? View.VISIBLE : View.INVISIBLE);
        headingView.setText(pagerAdapter.getPageTitle(pageIndex));
    }

    /**
     * Loads the coordinator's availability for the tapped day (yyyy-MM-dd). When the day is still
     * available, the reason dialog opens and its submit goes to submitReason.
     */
    public void getCoordinatorAvailability(String date) {
        // The same date is sent as start and end, so the answer covers that day only.
        FormParams formParams = new FormParams.FormParamsBuilder()
                .add("start", date)
                .add("end", date)
                .build();
        ApiClient.getService().getCoordinatorAvailability(AppHelper.getAuthToken(), formParams.params)
                .enqueue(new ApiCallback<CoordinatorAvailabilityResponse>(context) {
                    @Override
                    public void onSuccess(CoordinatorAvailabilityResponse response) {
                        // Results arriving after the fragment has left its activity are dropped.
                        if (isAdded()) {
                            // Any non-empty data list counts as available; an empty or missing
                            // list shows the not-available message instead.
                            if (response.getData() != null && !response.getData().isEmpty()) {
                                contactDialog.showContactCoordinatorDialog(CalenderFragment.this.context, coordinatorName, date, CalenderFragment.this::submitReason);
                            } else {
                                showMessage(R.string.error_not_available_coordinator);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiError error, Throwable t) {
                        if (isAdded()) {
                            showApiError(error, t);
                        }
                    }
                });
    }

    /**
     * Sends the reason text for the given date. On success, the dialog closes and the server's
     * data is shown as a long toast.
     */
    private void submitReason(String reason, String date) {
        FormParams formParams = new FormParams.FormParamsBuilder()
                .add("date", date)
                .add("reason", reason)
                .build();
        ApiClient.getService().submitReason(AppHelper.getAuthToken(), formParams.params)
                .enqueue(new ApiCallback<ApiResponse>(context) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (isAdded()) {
                            contactDialog.dismissDialog();
                            Toast.makeText(CalenderFragment.this.context, response.data.toString(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(ApiError error, Throwable t) {
                        if (isAdded()) {
                            showApiError(error, t);
                        }
                    }
                });
    }
}
