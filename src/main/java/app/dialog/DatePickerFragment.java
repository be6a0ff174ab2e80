package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker that opens on today. maxDate true blocks future dates; false blocks past dates.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public DatePickerDialog.OnDateSetListener listener;

    public boolean maxDate;

    public static DatePickerFragment newInstance(boolean maxDate, DatePickerDialog.OnDateSetListener listener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.listener = listener;
        fragment.maxDate = maxDate;
        return fragment;
    }

    /**
     * Without a flag, past dates are blocked.
     */
    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.listener = listener;
        fragment.maxDate = false;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A picker the system recreates (e.g. after rotation) has lost its listener: it closes,
        // and the field opens a new one.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new DatePickerDialog instance and return it
        DatePickerDialog picker = new DatePickerDialog(getContext(), this, year, month, day);
        // The bound is the current moment including the time of day, so today stays selectable
        // either way.
        if (maxDate)
            picker.getDatePicker().setMaxDate(c.getTime().getTime());
        else
            picker.getDatePicker().setMinDate(c.getTime().getTime());
        picker.setTitle("");
        return picker;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Passes the result through unchanged, with month zero-based as DatePickerDialog gives it
        // (January is 0). listener must not be null.
        listener.onDateSet(view, year, month, day);
    }
}
