/*
 * Shows a list of MyCalender entries as rows of the item_view_call_list layout, each with a
 * formatted created-at date and a reason. The list is held by reference and read on every count
 * and bind, so edits to it appear only after the caller notifies the adapter.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.RecyclerViewHelper;
import app.ui.FormatUtils;

import com.elravo.user.R;
import com.elravo.user.model.MyCalender;

import java.util.ArrayList;

public class CallAdapter extends RecyclerView.Adapter {
    public ArrayList<MyCalender> calls;

    public CallAdapter(ArrayList<MyCalender> calls) {
        this.calls = calls;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder, which calls calls.get without a
        // null check, is never reached for it.
        return calls != null ? calls.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(final int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder builds only CallViewHolder rows.
        CallViewHolder viewHolder = (CallViewHolder) holder;
        final MyCalender item = calls.get(position);

        // The raw created-at value goes through FormatUtils.formatIsoDate before display.
        viewHolder.dateView.setText(FormatUtils.formatIsoDate(item.getCreatedAt()));
        viewHolder.reasonView.setText(item.getReason());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = RecyclerViewHelper.inflate(parent, R.layout.item_view_call_list, parent, false);
        return new CallViewHolder(view);
    }

    public final class CallViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView reasonView;

        private CallViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tvDate);
            reasonView = itemView.findViewById(R.id.tvReason);
        }
    }
}
