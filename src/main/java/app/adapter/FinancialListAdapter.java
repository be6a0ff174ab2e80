/*
 * Binds paged Transaction rows for a financial history list. Rows of view type 0 are inflated and
 * bound here, and every other view type is created and bound by PaginationAdapter. Each row shows
 * the service name, the amount with the service VAT added, the creation date, location and
 * consultant name. It also shows either the card brand with the last four digits or the payment
 * method name.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.RecyclerViewHelper;

import app.pagination.LoadListener;
import app.pagination.PaginationAdapter;
import app.ui.FormatUtils;

import com.elravo.user.R;
import com.elravo.user.model.financial.Transaction;
import com.elravo.user.recyclerview.BaseRecyclerView;

import java.text.DecimalFormat;
import java.util.Locale;

public final class FinancialListAdapter extends PaginationAdapter {
    public FinancialListAdapter(BaseRecyclerView baseRecyclerView, RecyclerView.LayoutManager layoutManager, LoadListener loadListener) {
        super(baseRecyclerView, layoutManager, loadListener);
    }

    /**
     * View type 0 is the transaction row; other types fall through to PaginationAdapter.
     */
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType != 0) {
            return super.onCreateViewHolder(viewGroup, viewType);
        }
        return new FinancialViewHolder(RecyclerViewHelper.inflate(viewGroup, R.layout.item_view_financal_list, viewGroup, false));
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            FinancialViewHolder financialViewHolder = (FinancialViewHolder) holder;
            Transaction transaction = (Transaction) getItem(position);
            // Without a service there is no name, currency or amount to show, so both fields are
            // blanked and a recycled row does not keep the previous transaction's text.
            if (transaction.getService() != null) {
                financialViewHolder.serviceNameView.setText(transaction.getService().getName());
                double amount = transaction.getAmount();
                if (transaction.getServiceVat() != null) {
                    // getServiceVat is a percentage added on top of the amount: an amount of 50
                    // with VAT 20 becomes 50 + 20 * 50 / 100 = 60.
                    amount += (transaction.getServiceVat().doubleValue() * amount) / 100.0d;
                }
                TextView textView = financialViewHolder.amountView;
                // Locale.US keeps a dot as the decimal separator, which Double.valueOf below needs
                // to parse the string back.
                String formattedAmount = String.format(Locale.US, "%.2f", amount);
                if (formattedAmount == null || formattedAmount.trim().isEmpty()) {
                    formattedAmount = "";
                } else {
                    // Drop trailing zeros of the two-decimal amount
                    try {
                        formattedAmount = new DecimalFormat("0.##").format(Double.valueOf(formattedAmount.trim()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If parsing fails, the two-decimal string is shown as it is, for example
                        // 60.00.
                        formattedAmount = formattedAmount.trim();
                    }
                }
                // The currency comes before the amount, so currency EUR and 12.50 give "EUR 12.5".
                textView.setText(String.format("%s %s", transaction.getService().getCurrency(), formattedAmount));
            } else {
                financialViewHolder.serviceNameView.setText("");
                financialViewHolder.amountView.setText("");
            }
            financialViewHolder.dateView.setText(FormatUtils.formatIsoDate(transaction.getCreatedat()));
            financialViewHolder.locationView.setText(transaction.getLocation());
            if (transaction.getConsultant() != null) {
                financialViewHolder.consultantView.setText(String.format("%s %s", transaction.getConsultant().getFirstname(), transaction.getConsultant().getLastname()));
            } else {
                financialViewHolder.consultantView.setText("");
            }
            // getPaymentMethod must be non-null, since equals is called on it; only the exact,
            // case-sensitive value Stripe shows card details.
            if (transaction.getPaymentMethod().equals("Stripe")) {
                if (transaction.getCard() != null) {
                    // %04d left-pads the last four digits with zeros, so 42 is shown as brand -
                    // 0042.
                    financialViewHolder.cardView.setText(String.format("%s - %04d", transaction.getCard().getBrand(), transaction.getCard().getLast4()));
                } else {
                    financialViewHolder.cardView.setText("");
                }
            } else {
                // Any other payment method is shown by its own name.
                financialViewHolder.cardView.setText(transaction.getPaymentMethod());
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Holds the row's text views, looked up once when the row is created so binding does not
     * search the layout again.
     */
    public final class FinancialViewHolder extends RecyclerView.ViewHolder {
        public TextView amountView;
        public TextView cardView;
        public TextView consultantView;
        public TextView dateView;
        public TextView locationView;
        public TextView serviceNameView;

        public FinancialViewHolder(View itemView) {
            super(itemView);
            this.serviceNameView = (TextView) itemView.findViewById(R.id.tvServiceName);
            this.dateView = (TextView) itemView.findViewById(R.id.tvTransactionDate);
            TextView bookedOnView = (TextView) itemView.findViewById(R.id.tvBookedOn);
            this.locationView = (TextView) itemView.findViewById(R.id.tvLocation);
            this.consultantView = (TextView) itemView.findViewById(R.id.tvConsultantName);
            this.amountView = (TextView) itemView.findViewById(R.id.tvAmount);
            this.cardView = (TextView) itemView.findViewById(R.id.tvCard);
        }
    }
}
