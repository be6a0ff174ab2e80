/*
 * Lets the user pick services to book. Each row has a checkbox, three plan buttons (basic 0,
 * standard 1, premium 2), a bill-to-company toggle and a details button. Plan codes -1 and -2 mean
 * chosen with no plan available and not chosen. applyPlanSelection keeps the buttons, the
 * Service's stored plan and, when a listener is set, the BookingFragment's selectedServices map
 * and summary in step. A plan button is enabled only when that plan exists with a non-empty price.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.RecyclerViewHelper;
import app.fragment.BookingFragment;

import com.elravo.user.R;
import com.elravo.user.model.PlanType;
import com.elravo.user.model.Service;
import com.elravo.user.model.Type;

import java.util.ArrayList;

public class ServiceSelectAdapter extends RecyclerView.Adapter<ServiceSelectAdapter.ServiceSelectViewHolder> {

    public interface ServiceSelectListener {

        void openServicePlanDetails(Service service);

        void updateSummary();
    }

    public ArrayList<Service> services;
    public ServiceSelectListener listener;

    public ServiceSelectAdapter(ArrayList<Service> services, ServiceSelectListener listener) {
        this.services = services;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return services == null ? 0 : services.size();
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
    public void onBindViewHolder(ServiceSelectViewHolder holder, int position) {
        final Service service = services.get(position);
        holder.getNameText().setText(service.getName());
        //Set up check box
        holder.checkBox.setSelected(service.isSelected());
        holder.billToCompanyButton.setSelected(service.isPaidByCompany());
        final int plan = service.getSelectedPlan();
        // Binding goes through applyPlanSelection, so with a listener every bind also writes
        // selectedServices and calls updateSummary. A row whose plan is -2 is removed from the map
        // each time it is bound.
        applyPlanSelection(plan, holder, service);
        //Enable / disable based on availability
        Type type = service.getType();
        // A plan counts as available only when its PlanType is present and its price string is
        // non-empty. With no Type, all three buttons are disabled.
        if (type != null) {
            PlanType basic = type.getBasic();
            PlanType standard = type.getStandard();
            PlanType premium = type.getPremium();
            setViewsEnabled(basic != null && !TextUtils
                    .isEmpty(basic.getPrice()), holder.basicButton);
            setViewsEnabled(standard != null && !TextUtils
                    .isEmpty(standard.getPrice()), holder.standardButton);
            setViewsEnabled(premium != null && !TextUtils
                    .isEmpty(premium.getPrice()), holder.premiumButton);
        } else {
            setViewsEnabled(false, holder.basicButton, holder.standardButton, holder.premiumButton);
        }
        //Set button listeners
        holder.basicButton.setEnabled(service.getType() != null && service
                .getType().getBasic() != null && !TextUtils
                .isEmpty(service.getType().getBasic().getPrice()));

        // Each click handler checks availability again before applying its plan, so a tap on an
        // unavailable plan changes nothing.
        holder.basicButton.setOnClickListener(v -> {
            if (service.getType() != null && service.getType()
                                                    .getBasic() != null && !TextUtils
                    .isEmpty(service.getType().getBasic().getPrice())) {
                applyPlanSelection(0, holder, service);
            }
        });
        holder.standardButton.setOnClickListener(v -> {
            if (service.getType() != null && service.getType()
                    .getStandard() != null && !TextUtils
                    .isEmpty(service.getType().getStandard().getPrice())) {
                applyPlanSelection(1, holder, service);
            }
        });

        holder.premiumButton.setOnClickListener(v -> {
            if (service.getType() != null && service.getType()
                    .getPremium() != null && !TextUtils
                    .isEmpty(service.getType().getPremium().getPrice())) {
                applyPlanSelection(2, holder, service);
            }
        });

        // Ticking the box picks the first enabled plan in the order basic, standard, premium. For
        // example, with basic disabled and standard enabled the plan becomes 1. With none enabled
        // it becomes -1, and unticking gives -2.
        holder.checkBox.setOnClickListener(v -> {
            boolean isSelect = holder.checkBox.isSelected();
            holder.checkBox.setSelected(!isSelect);
            int newPlan;
            if (holder.checkBox.isSelected()) {
                if (holder.basicButton.isEnabled()) {
                    newPlan = 0;
                } else if (holder.standardButton.isEnabled()) {
                    newPlan = 1;
                } else if (holder.premiumButton.isEnabled()) {
                    newPlan = 2;
                } else {
                    newPlan = -1;
                }
            } else {
                newPlan = -2;
            }
            applyPlanSelection(newPlan, holder, service);
        });

        holder.getNameText().setOnClickListener(new ItemProxyClickListener(holder));

        // Ignored for an unselected service (-2) or when there is no listener. Turning billing on
        // requires checkAllowanceAvailable to pass, while turning it off is always allowed. The
        // map entry and summary are refreshed only when the service is currently selected.
        holder.billToCompanyButton.setOnClickListener(v -> {
            if (service.getSelectedPlan() != -2 && listener != null) {
                if (service.isPaidByCompany()
                        || ((BookingFragment) listener).checkAllowanceAvailable(service)) {
                    service.setPaidByCompany(!service.isPaidByCompany());
                    holder.billToCompanyButton.setSelected(service.isPaidByCompany());
                    if (service.isSelected()) {
                        ((BookingFragment) listener)
                                .selectedServices
                                .put(service.getId(), service);
                        ((BookingFragment) listener).updateSummary();
                    }
                }
            }
        });

        holder.detailsButton.setOnClickListener(v -> {
            if (listener != null) {
                ((BookingFragment) listener).openServicePlanDetails(service);
            }
        });
    }

    @Override
    public ServiceSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = RecyclerViewHelper
                .inflate(parent, R.layout.item_view_choose_service, parent, false);
        return new ServiceSelectViewHolder(view);
    }

    /**
     * Disabled views are dimmed to 40% opacity as well as disabled, so they look and act
     * unavailable.
     */
    public final void setViewsEnabled(boolean enable, View... views) {
        for (View view : views) {
            view.setAlpha(enable ? 1f : 0.4f);
            view.setEnabled(enable);
        }
    }

    // plan -1: selected with no available plan, -2: not selected
    public final void applyPlanSelection(int plan, ServiceSelectViewHolder holder, Service service) {

        // -1 clears all three plan buttons but keeps the checkbox ticked. The default branch,
        // reached by -2 or any other unknown code, clears everything.
        if (plan != -1) {
            switch (plan) {
                case 0:
                    holder.basicButton.setSelected(true);
                    holder.standardButton.setSelected(false);
                    holder.premiumButton.setSelected(false);
                    holder.checkBox.setSelected(true);
                    break;
                case 1:
                    holder.basicButton.setSelected(false);
                    holder.standardButton.setSelected(true);
                    holder.premiumButton.setSelected(false);
                    holder.checkBox.setSelected(true);
                    break;
                case 2:
                    holder.basicButton.setSelected(false);
                    holder.standardButton.setSelected(false);
                    holder.premiumButton.setSelected(true);
                    holder.checkBox.setSelected(true);
                    break;
                default:
                    holder.basicButton.setSelected(false);
                    holder.standardButton.setSelected(false);
                    holder.premiumButton.setSelected(false);
                    holder.checkBox.setSelected(false);
            }
        } else {
            holder.basicButton.setSelected(false);
            holder.standardButton.setSelected(false);
            holder.premiumButton.setSelected(false);
            holder.checkBox.setSelected(true);
        }

        // The plan code is stored even without a listener. The selected flag and the map are
        // changed only when a listener exists.
        service.setSelectedPlan(plan);
        if (listener != null) {
            // Removing a service also turns off company billing, so a service chosen again later
            // starts out not billed to the company.
            if (plan == -2) {
                service.setSelected(false);
                service.setPaidByCompany(false);
                holder.billToCompanyButton.setSelected(false);
                ((BookingFragment) listener).selectedServices.remove(service.getId());
                ((BookingFragment) listener).updateSummary();
            } else {
                // Every code other than -2, including -1, counts as chosen. The map is keyed by
                // service id, so choosing again replaces the earlier entry.
                service.setSelected(true);
                ((BookingFragment) listener).selectedServices.put(service.getId(), service);
                ((BookingFragment) listener).updateSummary();
            }
        }
    }

    public final class ServiceSelectViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, basicButton, standardButton, premiumButton, detailsButton, billToCompanyButton;
        public ImageView checkBox;

        ServiceSelectViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvServiceName);
            checkBox = view.findViewById(R.id.ivServiceCheckbox);
            basicButton = view.findViewById(R.id.tvBasic);
            standardButton = view.findViewById(R.id.tvStandard);
            premiumButton = view.findViewById(R.id.tvPremium);
            detailsButton = view.findViewById(R.id.tvViewDetails);
            billToCompanyButton = view.findViewById(R.id.tvBillToCompany);
        }

        TextView getNameText() {
            return nameText;
        }
    }
}
