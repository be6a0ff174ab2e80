/*
 * Lists vendor services as rows with a name, description, price and buy-now button. Pressing
 * buy-now passes the row's VendorService to the listener when FormatUtils.allowClick() permits it.
 * The list is held by reference and read on each count and bind.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.RecyclerViewHelper;
import app.ui.FormatUtils;

import com.elravo.user.R;
import com.elravo.user.model.vendor.service.VendorService;

import java.util.ArrayList;
import java.util.Locale;

public class ServiceAdapter extends RecyclerView.Adapter {
    public ArrayList<VendorService> services;
    /**
     * May be null, in which case buy-now taps are ignored.
     */
    public OnServiceSelectedListener listener;

    public interface OnServiceSelectedListener {
        void onServiceSelected(VendorService service);
    }

    public ServiceAdapter(ArrayList<VendorService> services, OnServiceSelectedListener listener) {
        this.services = services;
        this.listener = listener;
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
        final ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
        final VendorService item = services.get(position);

        // The price reads as the currency, a space, then the price value, with the pattern fixed
        // to Locale.US rather than the device locale.
        String price = String.format(Locale.US, "%s %s", item.getCurrency(), item.getPrice());
        viewHolder.nameView.setText(item.getName());
        viewHolder.descriptionView.setText(item.getDescription());
        viewHolder.priceView.setText(price);

        // A new listener replaces the one from the previous bind of this recycled holder, so each
        // button reports only the service it currently shows.
        viewHolder.buyNowView.setOnClickListener((v) -> {
            // Both checks must pass; allowClick is asked first, so it is called on every tap even
            // when listener is null.
            if (FormatUtils.allowClick() && listener != null) {
                listener.onServiceSelected(item);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = RecyclerViewHelper.inflate(parent, R.layout.item_view_partner_service, parent, false);
        return new ServiceViewHolder(view);
    }

    public final class ServiceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView descriptionView;
        public TextView priceView;
        public TextView buyNowView;

        private ServiceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvServiceName);
            descriptionView = itemView.findViewById(R.id.tvServiceDescription);
            priceView = itemView.findViewById(R.id.tvServicePrice);
            buyNowView = itemView.findViewById(R.id.tvBuyNow);
        }
    }
}
