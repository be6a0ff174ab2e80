package app.ui.activity;

import app.ui.FormatUtils;

import com.elravo.user.activity.SignUpPersonalDetailsActivity;

/**
 * Selection listener for Bottom Sheet dialogs
 */
public class SignUpPersonalDetailsListener implements FormatUtils.SelectionListener {

    /**
     * Activity
     */
    public final SignUpPersonalDetailsActivity activity;


    /**
     * Initializes class members
     *
     * @param activity Activity
     */
    public SignUpPersonalDetailsListener(SignUpPersonalDetailsActivity activity) { this.activity = activity; }


    /**
     * Called on selection of value
     *
     * @param position Position
     * @param value    Value
     */
    @Override
    public void onSelected(int position, String value) {
        activity.genderEdit.setText(value);
        // The position is stored as its decimal string, e.g. 1 becomes "1". The shown text is kept
        // separately in the field.
        activity.signUpModel.setGender(position+"");
        activity.genderDialog.dismiss();
    }


    /**
     * Called on cancellation
     */
    @Override
    public void onCancel() { activity.genderDialog.dismiss(); }
}
