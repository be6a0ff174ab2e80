/*
 * Static helpers for a month and year number picker: one narrows the month range when the picked
 * year is the current one, and the other writes the picked values into two text fields.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.widget.AppCompatEditText;


import java.util.Calendar;
import java.util.Locale;

public final class DatePickerHelper {

    public static void updateMonthRange(Calendar calendar, NumberPicker mPicker, NumberPicker yPicker, int oldVal, int newVal) {
        // When newVal matches the calendar's year, months start at that calendar's month. For
        // example, with March the minimum is 2 + 1 = 3.
        if (newVal == calendar.get(Calendar.YEAR)) {
            mPicker.setMinValue(calendar.get(Calendar.MONTH) + 1);
            mPicker.setMaxValue(12);
        } else {
            mPicker.setMinValue(1);
            mPicker.setMaxValue(12);
        }
    }

    public static void applyPickedDate(Dialog dialog, NumberPicker monthPicker, NumberPicker yearPicker, AppCompatEditText mEdit, AppCompatEditText yEdit, View v) {
        dialog.dismiss();

        // The month is zero-padded, e.g. 4 becomes "04".
        String month = String.format(Locale.US, "%02d", monthPicker.getValue());

        mEdit.setText(month);
        yEdit.setText("" + yearPicker.getValue());
    }

}
