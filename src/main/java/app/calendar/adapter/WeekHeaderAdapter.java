/*
 * Shows a row of weekday labels with one item per entry in the supplied array, in array order.
 */
package app.calendar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.RecyclerViewHelper;

import com.elravo.user.R;

public class WeekHeaderAdapter extends RecyclerView.Adapter {

    /**
     * This must be non-null, because getItemCount reads its length. Its length sets how many
     * header cells appear.
     */
    public String[] weekNames;

    public WeekHeaderAdapter(String[] weekNames) {
        this.weekNames = weekNames;
    }

    @Override
    public int getItemCount() {
        return weekNames.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WeekHeaderViewHolder viewHolder = (WeekHeaderViewHolder) holder;
        // The position indexes the array directly, so label i shows weekNames[i].
        viewHolder.descView.setText(weekNames[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View weekView = RecyclerViewHelper.inflate(parent, R.layout.item_view_week, parent, false);
        return new WeekHeaderViewHolder(weekView);
    }

    public class WeekHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView descView;

        public WeekHeaderViewHolder(View itemView) {
            super(itemView);
            // The label view is looked up once per holder and reused on every bind.
            descView = itemView.findViewById(R.id.tvWeekDesc);
        }
    }
}
