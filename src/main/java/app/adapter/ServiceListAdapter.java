/*
 * Shows a project's booked services, each with a price breakdown. Each bind first writes the
 * adapter-wide VAT, VAT label and discount into the row's ServiceData and sets the nested
 * service's plan from its package type. Only then does FormatUtils.bindPriceSummary fill the price
 * views, so the summary works from these values. Tapping a row passes the item to the listener,
 * cast to ProjectDetailFragment. The info icon copies the same VAT and discount onto the nested
 * Service and opens ServicePlanDetailsActivity.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.RecyclerViewHelper;
import app.fragment.ProjectDetailFragment;
import app.ui.FormatUtils;

import com.elravo.user.R;
import com.elravo.user.activity.ServicePlanDetailsActivity;
import com.elravo.user.model.Service;
import com.elravo.user.model.project.detail.ServiceData;

import java.util.ArrayList;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ServiceViewHolder> {

    public ArrayList<ServiceData> services;
    public ServiceClickListener listener;
    /**
     * The same text is shown as the date line on every row.
     */
    public String subtitle;

    /**
     * These three values are shared by all rows. They are copied into each ServiceData only when
     * that item is bound, so items never bound keep their own values.
     */
    public double vat;
    public double discount;
    public String vatLabel;

    public ServiceListAdapter(ArrayList<ServiceData> services, String subtitle, double vat, String vatLabel, double discount, ServiceClickListener listener) {
        this.services = services;
        this.subtitle = subtitle;
        this.vat = vat;
        this.vatLabel = vatLabel;
        this.discount = discount;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return services != null ? services.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        // The item is taken at the position given here, and the click handlers below capture
        // that same item.
        final ServiceData service = services.get(position);

        // This changes the model object itself, not just the view, so the values stay on the item
        // after the row scrolls away.
        service.setServiceVat(vat);
        service.setServiceVatLabel(vatLabel);
        service.setDiscount(discount);

        // The company-billed badge is shown only for services marked as paid by the company, and
        // it is hidden again on recycled rows that are not.
        holder.companyBilled.setVisibility(service.isPaidbycompany() ? View.VISIBLE : View.GONE);
        // The plan is set before getPlanName is read on the category line below, so that line
        // reads the plan taken from this item's package type.
        service.getService().setSelectedPlan(service.getPackageType());
        holder.serviceName.setText(service.getService().getName());
        holder.serviceDate.setText(subtitle);
        holder.bookedOn.setText(FormatUtils.formatIsoDate(service.getCreatedAt()));
        holder.category.setText(service.getService().getPlanName());
        // This fills the amount, hours, discount, allowance, credit, VAT and total views from the
        // service. It relies on the VAT and discount written above in this same bind.
        FormatUtils.bindPriceSummary(service, holder.amount, holder.hoursChargedLabel, holder.hoursCharged, holder.discountLabel, holder.discountValue, holder.allowanceLabel, holder.allowance, holder.creditLabel, holder.credit, holder.vatLabelView, holder.vatValue, holder.total);
        holder.status.setText(FormatUtils.getStatusLabelRes(service.getStatus()));

        // The listener is cast to ProjectDetailFragment, so a listener of any other type would
        // fail here when a row is tapped.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                ((ProjectDetailFragment) listener).openServiceDetail(service);
            }
        });

        holder.getInfoIcon().setOnClickListener(view -> {
            // The details screen opens only when FormatUtils.allowClick() returns true.
            if (FormatUtils.allowClick()) {
                Context context = holder.infoIcon.getContext();
                Service serviceData = service.getService();
                // The details intent is built from the nested Service, not the ServiceData, so the
                // VAT, its label and the discount percentage are copied onto it first.
                serviceData.setServiceVat(service.getServiceVat());
                serviceData.setServiceVatLabel(service.getServiceVatLabel());
                serviceData.setServiceDiscountPercentage(service.getDiscount());
                Intent intent = ServicePlanDetailsActivity.createIntent(context, serviceData);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = RecyclerViewHelper.inflate(parent, R.layout.item_view_service_list, parent, false);
        return new ServiceViewHolder(view);
    }

    public interface ServiceClickListener {

        /**
         * Takes an Object, so the receiver has to know the concrete type; this adapter always
         * passes a ServiceData.
         */
        void openServiceDetail(Object object);
    }

    public final class ServiceViewHolder extends RecyclerView.ViewHolder {
        public TextView serviceName, serviceDate, bookedOn, category, status, amount, companyBilled,
                hoursChargedLabel,
                hoursCharged, discountLabel, discountValue, allowanceLabel, allowance,
                creditLabel, credit, vatLabelView, vatValue, total;
        public ImageView infoIcon;

        ServiceViewHolder(View view) {
            super(view);
            serviceName = view.findViewById(R.id.tvServiceName);
            serviceDate = view.findViewById(R.id.tvServiceDate);
            bookedOn = view.findViewById(R.id.tvBookedOn);
            category = view.findViewById(R.id.tvCategory);
            status = view.findViewById(R.id.tvStatus);
            amount = view.findViewById(R.id.tvAmount);
            companyBilled = view.findViewById(R.id.tvCompanyBilled);
            hoursChargedLabel = view.findViewById(R.id.tvHoursChargedLabel);
            hoursCharged = view.findViewById(R.id.tvHoursCharged);
            discountLabel = view.findViewById(R.id.tvDiscountLabel);
            discountValue = view.findViewById(R.id.tvDiscount);
            allowanceLabel = view.findViewById(R.id.tvAllowanceLabel);
            allowance = view.findViewById(R.id.tvAllowance);
            creditLabel = view.findViewById(R.id.tvCreditLabel);
            credit = view.findViewById(R.id.tvCredit);
            vatLabelView = view.findViewById(R.id.tvVatLabel);
            vatValue = view.findViewById(R.id.tvVat);
            total = view.findViewById(R.id.tvTotal);

            infoIcon = view.findViewById(R.id.ivInfo);
        }

        public ImageView getInfoIcon() {
            return infoIcon;
        }
    }
}
