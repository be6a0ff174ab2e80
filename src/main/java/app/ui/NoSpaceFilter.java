/*
 * Shared InputFilter that drops typed spaces, plus a helper that installs it on EditTexts.
 */
package app.ui;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public final class NoSpaceFilter {

    public static InputFilter spaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only a source that is one space, or empty, becomes ""; pasted text containing spaces
            // passes through, and null keeps the edit.
            if (source != null && " ".contains("" + source)) {
                return "";
            }
            return null;
        }
    };

    public static void applyFilters(EditText... editText){
        for(EditText view : editText){
            // Replaces the view's existing filters, including any length limit.
            view.setFilters(new InputFilter[]{spaceFilter});
        }
    }
}
