/*
 * Shared UI helpers: a one-second click debounce, gender and yes/no option lists with a
 * single-choice dialog, date and number formatting that returns an empty string on bad input, a
 * price breakdown that fills TextViews and returns the grand total, a status-to-label map and a
 * URL finder. The dialog reports through SelectionListener, and its cancel button goes through
 * CancelClickListener. onChoiceSelected and onChoiceDismissed cast their DialogOwner to
 * CompanyDetailListener and work on its activity's allowance input and dialog. lastClickTime is
 * static, so every caller of allowClick shares one window.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.activity.CompanyDetailListener;

import com.elravo.user.R;
import com.elravo.user.activity.CompanyDetailActivity;
import com.elravo.user.model.project.detail.ServiceData;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public final class FormatUtils {

    /**
     * Time of the last accepted click in elapsedRealtime milliseconds; it starts at 0, so the
     * first call passes unless the device booted less than a second ago.
     */
    public static long lastClickTime;

    /**
     * Rejects any call within 1000 ms of the last accepted one. For example, a call accepted at
     * 5000 makes a call at 5800 return false and one at 6000 return true. Rejected calls leave
     * lastClickTime unchanged, so they do not extend the window.
     */
    public static boolean allowClick(){
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return false;
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Callback for showChoiceDialog: onSelected gets the tapped index and its label, and onCancel
     * runs from the negative button through CancelClickListener.
     */
    public interface SelectionListener{

        void onSelected(int position, String value);

        void onCancel();

    }

    /**
     * Marker type with no members; the choice handlers below cast it to CompanyDetailListener, so
     * any other implementation throws ClassCastException there.
     */
    public interface DialogOwner{
    }

    public static String[] genderOptions(){
        return new String[]{"Male", "Female", "Other"};
    }

    public static String[] yesNoOptions(){
        return new String[]{"Yes", "No"};
    }

    /**
     * Matches genderOptions ignoring case, so "female" gives 1. Null, empty or unknown text gives
     * -1, which showChoiceDialog passes on so that no item is preselected.
     */
    public static int genderIndex(String value){
        String[] options = genderOptions();
        if (TextUtils.isEmpty(value)) return -1;
        if (value.equalsIgnoreCase(options[0])) return 0;
        if (value.equalsIgnoreCase(options[1])) return 1;
        if (value.equalsIgnoreCase(options[2])) return 2;
        else return -1;
    }

    /**
     * Ignores an index outside options. Otherwise it writes the chosen label into the owner
     * activity's allowance input and then closes its allowance dialog; a null source does nothing.
     */
    public static void onChoiceSelected(String[] options, DialogOwner source, DialogInterface dialog, int which){
        if (which < 0 || which >= options.length) return;
        if (source != null){
            String value = options[which];
            CompanyDetailListener listener = (CompanyDetailListener) source;
            listener.activity.allowanceInput.setText(value);
            listener.activity.allowanceDialog.dismiss();
        }
    }
    /**
     * Closes the owner activity's allowance dialog when a source is given; a null source does
     * nothing.
     */
    public static void onChoiceDismissed(DialogOwner source, DialogInterface dialog, int which){
        if (source != null){
            ((CompanyDetailListener) source).activity.allowanceDialog.dismiss();
        }
    }

    /**
     * Pattern 0.## keeps at most two decimals and drops trailing zeros: 12.5 gives "12.5", 3.0
     * gives "3" and 1.236 gives "1.24". The decimal separator follows the default locale.
     */
    public static String formatDecimal(double value){
        try {
            DecimalFormat df = new DecimalFormat("0.##");
            return df.format(value);
        }catch (Exception e){
            e.printStackTrace();
        }
        return value+"";
    }

    /**
     * Reads yyyy-MM-dd and writes the English month name, day and year. Both formats use the
     * default time zone, so the day is kept. Unparseable input gives "".
     */
    public static String formatReadableDate(String date) {
        if (date == null || date.isEmpty()) return "";
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try{
            Date input = format.parse(date);
            return new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(input);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static String formatIsoDate(String date) {
        if (date == null || date.isEmpty()) return "";
        // Parsing ignores any text after the seconds, so fractional seconds or a trailing zone
        // marker are not read.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // Input is read as UTC, but the output formatter uses the device's default time zone, so
        // near midnight the returned day can differ from the date written in the input.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try{
            Date input = format.parse(date);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(input);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same UTC parse as formatIsoDate, but the output is the long English form with the month
     * name, rendered in the default time zone.
     */
    public static String formatLongDate(String date) {
        if (date == null || date.isEmpty()) return "";
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try{
            Date input = format.parse(date);
            return new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(input);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Expects epoch milliseconds as decimal text and formats them in the default time zone with a
     * 12-hour clock and AM/PM. Non-numeric text gives "".
     */
    public static String formatTimestamp(String timestamp) {
        if (TextUtils.isEmpty(timestamp))return "";
        try{
            long stamp = Long.parseLong(timestamp);
            return new SimpleDateFormat("MMM dd, yyyy - hh:mm a", Locale.US).format(new Date(stamp));
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * Builds the price breakdown in this order: price times hours, minus a percentage discount,
     * plus VAT on that result, minus a flat allowance, minus a flat service credit. Rows whose
     * value is absent are hidden. Example: price 50, 2 hours, 10% discount, 19% VAT and allowance
     * 5 gives 100, then 90, then VAT 17.10 for 107.10, and finally 102.10. Only servicePriceView,
     * appliedVatView and grandtotalView may be null.
     */
    public static double bindPriceSummary(ServiceData data, TextView servicePriceView, TextView serviceHoursTitle, TextView serviceHoursView, TextView discountTitle, TextView discountView, TextView allowanceTitle, TextView allowanceView, TextView serviceCreditTitle, TextView serviceCreditView, TextView vatLabel, TextView appliedVatView, TextView grandtotalView){
        String vatString = vatLabel.getContext().getString(R.string.text_vat);
        // default VAT percentage when the service does not define its own
        double vatValue = 19.0;
        // The service's rate is used only together with a non-empty label and only when it is
        // positive, so a label with a zero rate still shows 19%.
        if (!TextUtils.isEmpty(data.getServiceVatLabel())){
            vatString = data.getServiceVatLabel();
            if (data.getServiceVat() > 0) vatValue = data.getServiceVat();
        }
        vatLabel.setText(vatString + " " + new DecimalFormat("0.##").format(vatValue) +"%");
        String priceTranslation = "%s %s";
        // Stays 1 unless the service is hourly with total hours set, so the price is counted once.
        double hoursCount = 1;
        if (!TextUtils.isEmpty(data.getService().getServiceType())) {
            if (data.getService().getServiceType().equals("hourly")) {
                priceTranslation = priceTranslation + "/hr";
                if (!TextUtils.isEmpty(data.getTotalHours())) {
                    serviceHoursTitle.setVisibility(View.VISIBLE);
                    serviceHoursView.setVisibility(View.VISIBLE);
                    serviceHoursView.setText(data.getTotalHours());
                    // Non-numeric total hours throw NumberFormatException here, after the hours
                    // row has already been shown.
                    hoursCount = Double.parseDouble(data.getTotalHours());
                }else {
                    serviceHoursTitle.setVisibility(View.GONE);
                    serviceHoursView.setVisibility(View.GONE);
                }
            }else {
                serviceHoursTitle.setVisibility(View.GONE);
                serviceHoursView.setVisibility(View.GONE);
            }
        }else {
            serviceHoursTitle.setVisibility(View.GONE);
            serviceHoursView.setVisibility(View.GONE);
        }

        // getPrice returns text, which must parse as a double; otherwise the method throws before
        // any discount, allowance or total row is updated.
        double priceWithHours = Double.parseDouble(data.getPrice()) * hoursCount;

        double totalAmount = priceWithHours;
        double discount = data.getDiscount();
        if (discount > 0){
            discountTitle.setVisibility(View.VISIBLE);
            discountView.setVisibility(View.VISIBLE);
            discountTitle.setText(discountTitle.getContext().getString(R.string.text_discount) + " " + new DecimalFormat("0.##").format(discount)+"%");
            // The discount is a percentage of the hours-adjusted price: 200 at 15% shows
            // -<currency> 30.00 and leaves 170.
            discountView.setText(String.format(Locale.US, "-%s %.2f", data.getCurrency(), (priceWithHours / 100) * discount));
            totalAmount = priceWithHours - ((priceWithHours / 100) * discount);
        }else {
            discountTitle.setVisibility(View.GONE);
            discountView.setVisibility(View.GONE);
        }

        // VAT applies after the discount but before allowance and credit are subtracted.
        double vatAmount = (totalAmount / 100) * vatValue;
        totalAmount = totalAmount+vatAmount;
        if (data.getAllowance() > 0){
            allowanceTitle.setVisibility(View.VISIBLE);
            allowanceView.setVisibility(View.VISIBLE);
            allowanceView.setText(String.format(Locale.US, "-%s %.2f", data.getCurrency(), data.getAllowance()));
            totalAmount = totalAmount-data.getAllowance();
        }else {
            allowanceTitle.setVisibility(View.GONE);
            allowanceView.setVisibility(View.GONE);
        }

        if (data.getServicecredit() > 0){
            serviceCreditTitle.setVisibility(View.VISIBLE);
            serviceCreditView.setVisibility(View.VISIBLE);
            serviceCreditView.setText(String.format(Locale.US, "-%s %.2f", data.getCurrency(), data.getServicecredit()));
            totalAmount = totalAmount-data.getServicecredit();
        }else {
            serviceCreditTitle.setVisibility(View.GONE);
            serviceCreditView.setVisibility(View.GONE);
        }

        // The unit price string is shown as given, with "/hr" only for hourly services, so it is
        // not rounded like the computed amounts.
        if (servicePriceView != null) servicePriceView.setText(String.format(Locale.US, priceTranslation, data.getCurrency(), data.getPrice()));
        if (appliedVatView != null) appliedVatView.setText(String.format(Locale.US, "%s %.2f", data.getCurrency(), vatAmount));
        if (grandtotalView != null) grandtotalView.setText(String.format(Locale.US, "%s %.2f", data.getCurrency(), totalAmount));

        // The returned total is unrounded, while the grand total view shows the same value rounded
        // to two decimals.
        return totalAmount;
    }

    /**
     * 0 and 9 share the on-request label, and any unlisted value, including a negative one, falls
     * back to pending.
     */
    public static int getStatusLabelRes(int status){
        switch (status){
            case 0:
            case 9: return R.string.text_on_request;
            case 1: return R.string.text_in_progress;
            case 2: return R.string.text_completion_pending;
            case 3: return R.string.text_completed;
            case 4: return R.string.text_cancelled;
            case 5: return R.string.text_rejected;
            case 6: return R.string.text_cancellation_requested;
            case 7: return R.string.text_cancellation_pending;
            case 8: return R.string.text_void;
            default: return R.string.text_pending;
        }
    }


    /**
     * Shows the gender options with currentChoice preselected when it matches. A tap reports the
     * index and label but does not close the dialog, so the caller closes it with the returned
     * Dialog. Touching outside cancels the dialog without calling onCancel.
     */
    public static Dialog showChoiceDialog(final Context context, String currentChoice,final SelectionListener callback){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final String[] options = genderOptions();
        int choice = genderIndex(currentChoice);
        DialogInterface.OnClickListener clickListener = (dialog, which) -> {
            if (which < 0 || which >= options.length) return;
            if (callback != null) callback.onSelected(which, options[which]);
        };

        builder.setSingleChoiceItems(options, choice, clickListener).setNegativeButton(R.string.text_cancel, new CancelClickListener(callback));
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }



    public static String findUrl(String data){
        if (data == null || data.trim().isEmpty()) return null;
        Pattern pattern = Pattern.compile("(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*+[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
        String[] words = data.split("\\s+");
        for (String word : words){
            if (pattern.matcher(word).matches()){
                return word;
            }
        }
        return null;
    }

}
