package app.ui.activity;

import app.ui.FormatUtils;

import com.elravo.user.activity.PersonalDetailsActivity;

/**
 * Selection listener for Bottom Sheet dialogs
 */
public class PersonalDetailsListener implements FormatUtils.SelectionListener {

    /**
     * Activity
     */
    public final PersonalDetailsActivity activity;


    /**
     * Initializes class members
     *
     * @param activity Activity
     */
    public PersonalDetailsListener(PersonalDetailsActivity activity) { this.activity = activity; }


    /**
     * Called on selection of value
     *
     * @param position Position
     * @param value    Value
     */
    @Override
    public void onSelected(int position, String value) {
        // Only the display text is set here. Unlike the sign-up listener, the selected position is
        // not stored.
        activity.genderField.setText(value);
        // The dialog is closed on both selection and cancel.
        activity.genderDialog.dismiss();
    }


    /**
     * Called on cancellation
     */
    @Override
    public void onCancel() { activity.genderDialog.dismiss(); }
}
