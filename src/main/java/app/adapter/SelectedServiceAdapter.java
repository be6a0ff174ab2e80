/*
 * Lists the services in a selection map that have a plan chosen, one row per service with its
 * name, plan name and price. The list is built once in the constructor, so later changes to the
 * map do not reach the adapter.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.RecyclerViewHelper;

import com.elravo.user.R;
import com.elravo.user.model.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectedServiceAdapter extends RecyclerView.Adapter {

    public ArrayList<Service> services = new ArrayList<>();

    public SelectedServiceAdapter(HashMap<String, Service> selectedServices) {
        // Rows follow HashMap iteration order, which is not the order in which services were put
        // into the map.
        for (Map.Entry<String, Service> entry : selectedServices.entrySet()) {
            Service value = entry.getValue();
            // A service is kept only if its selected plan is above -1: a value of 0 is kept, and
            // -1 is dropped.
            if (value.getSelectedPlan() > -1) {
                services.add(value);
            }
        }
    }

    @Override
    public int getItemCount() {
        return services != null ? services.size() : 0;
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
        SelectedServiceViewHolder viewHolder = (SelectedServiceViewHolder) holder;
        final Service item = services.get(position);

        // getPlanName is used as a string resource id, resolved through the row's context, giving
        // text of the form name (plan).
        String nameAndType = String.format("%s (%s)", item.getName(), viewHolder.nameAndTypeView.getContext().getString(item.getPlanName()));
        viewHolder.nameAndTypeView.setText(nameAndType);

        // Unlike ServiceAdapter, this format uses the default locale.
        String totalPrice = String.format("%s %s", item.getCurrency(), item.getSelectedPlaneType().getPrice());
        viewHolder.totalPriceView.setText(totalPrice);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = RecyclerViewHelper.inflate(parent, R.layout.item_view_selected_service, parent, false);
        return new SelectedServiceViewHolder(view);
    }

    public final class SelectedServiceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameAndTypeView;
        public TextView totalPriceView;

        private SelectedServiceViewHolder(View itemView) {
            super(itemView);
            nameAndTypeView = itemView.findViewById(R.id.tvNameAndType);
            totalPriceView = itemView.findViewById(R.id.tvTotalPrice);
        }
    }
}
