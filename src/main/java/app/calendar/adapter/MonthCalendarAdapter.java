/*
 * Binds a list of MonthDataModel day cells into a month grid, where each cell shows its
 * day-of-month number, an availability marker and greyed text for deactivated days. Taps go by the
 * model's calendar type to the callback, which the click handler casts to CalenderFragment. An
 * available coordinator day asks the fragment for that day's availability, and an unavailable one
 * shows an error message. An available MY_CALENDER day opens the schedule call list screen. The
 * list is kept by reference, so later changes to it show only after the adapter is notified.
 */
package app.calendar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppHelper;

import app.calendar.CalenderCallback;
import app.calendar.CalenderFragment;
import app.util.RecyclerViewHelper;

import com.elravo.user.R;
import com.elravo.user.activity.MyScheduleCallListActivity;
import com.elravo.user.calender.model.MonthDataModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class MonthCalendarAdapter extends RecyclerView.Adapter {

    public CalenderCallback callback;
    /**
     * One model per grid cell, in display order; the adapter position indexes it directly.
     */
    public ArrayList<MonthDataModel> monthModels;

    public MonthCalendarAdapter(CalenderCallback callback, ArrayList<MonthDataModel> monthModels) {
        this.callback = callback;
        this.monthModels = monthModels;
    }

    @Override
    public int getItemCount() {
        // Every model counts as a cell, including models with no date.
        return monthModels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MonthDayViewHolder viewHolder = (MonthDayViewHolder) holder;
        final MonthDataModel model = monthModels.get(position);
        // A model without a date renders as a blank cell instead of a number.
        if (model.getDate() != null) {
            try {
                // Pattern "d" gives the day without a leading zero, e.g. the fifth shows as 5, not
                // 05.
                String day = AppHelper.formatDate(model.getDate(), "d");
                viewHolder.dateView.setText(day);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.dateView.setText("");
        }
        // GONE rather than INVISIBLE, so the marker takes no space on unavailable days.
        viewHolder.availabilityView.setVisibility(model.isAvailable() ? View.VISIBLE : View.GONE);
        viewHolder.dateView.setTextColor(androidx.core.content.ContextCompat.getColor(viewHolder.dateView.getContext(), model.isTextColorDeActivated() ? R.color.greyLighter : R.color.darkGrey));
        // The activated state follows the same flag as the colour, so state-based styling matches
        // the text colour.
        viewHolder.dateView.setActivated(!model.isTextColorDeActivated());
        // The listener is replaced on every bind and captures this position's model, so a recycled
        // view never keeps an earlier day's handler.
        viewHolder.itemView.setOnClickListener(view -> {
            // Taps are ignored when there is no callback or the day is deactivated.
            if (callback == null || model.isTextColorDeActivated()) {
                return;
            }
            if (model.getCalendarType().equals("COORDINATOR_CALENDER")) {
                if (model.isAvailable()) {
                    Date date = model.getDate();
                    CalenderFragment fragment = (CalenderFragment) callback;
                    // Only the coordinator calendar loads availability for the picked day
                    if (fragment.calendarType.equals("COORDINATOR_CALENDER")) {
                        try {
                            // The request date is formatted as yyyy-MM-dd. The fragment opens the
                            // reason dialog once the day's availability is loaded.
                            fragment.getCoordinatorAvailability(AppHelper.formatDate(date, "yyyy-MM-dd"));
                        } catch (Exception e) {
                            // A failure is only logged, and the user sees no message.
                            e.printStackTrace();
                        }
                    }
                } else {
                    ((CalenderFragment) callback).showMessage(R.string.error_not_available_coordinator);
                }
            } else if (model.getCalendarType().equals("MY_CALENDER") && model.isAvailable()) {
                ((CalenderFragment) callback).startActivity(MyScheduleCallListActivity.createIntent(((CalenderFragment) callback).context, model));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView, which adds it itself.
        View view = RecyclerViewHelper.inflate(parent, R.layout.item_view_calender_month, parent, false);
        return new MonthDayViewHolder(view);
    }

    public class MonthDayViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public View availabilityView;

        public MonthDayViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tvDate);
            availabilityView = itemView.findViewById(R.id.viewAvailability);
        }
    }
}
