/*
 * Builds and shows a dialog that asks the user for a reason to call a coordinator on a given date.
 * On submit it hands the typed reason and that same date to the listener. Every call replaces any
 * visible dialog kept in the shared field, which dismissDialog and the close icon also use.
 * Submitting does not close the dialog, so the caller closes it, for example through
 * dismissDialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.RecyclerViewHelper;

import com.elravo.user.R;

import java.util.Locale;

public class ContactCoordinatorDialog {

    public Dialog dialog;

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Dialog showContactCoordinatorDialog(final Context context, String coordinatorName, String date, ReasonSubmitListener submitListener) {
        // Dismissing the earlier dialog first keeps only one on screen, since the field is about
        // to be overwritten.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_contact_coordinator, null);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);
        // The lambda reads the field when tapped, and by then it holds the dialog created below.
        view.findViewById(R.id.ivClose).setOnClickListener(view1 -> dialog.dismiss());
        TextView messageView = view.findViewById(R.id.tvMessage);
        AppCompatEditText commentView = view.findViewById(R.id.etComment);
        commentView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Only sentence capitalisation is applied, without replacing the field's key listener.
        commentView.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The format fills the message placeholders with the coordinator name first, then the
        // date.
        messageView.setText(String.format(Locale.US, context.getString(R.string.text_schdeule_call_message), coordinatorName, date));

        view.findViewById(R.id.btnSubmit).setOnClickListener(view1 -> {
            String comment = RecyclerViewHelper.getText(commentView);
            if (TextUtils.isEmpty(comment)) {
                Toast.makeText(context, context.getString(R.string.error_reason_for_call), Toast.LENGTH_SHORT).show();
            } else {
                // The date string given to this method is passed back unchanged, so the listener
                // knows which day the reason is for.
                submitListener.onSubmit(comment, date);
            }
        });
        // The field is set only here, after the click listeners are attached, and before show.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    public interface ReasonSubmitListener {
        void onSubmit(String reason, String date);
    }
}
