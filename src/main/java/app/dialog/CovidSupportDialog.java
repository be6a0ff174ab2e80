/*
 * Builds and shows a dialog asking for a COVID-19 support reason, and passes a non-empty reason to
 * the listener when the user submits. An empty reason shows a toast and keeps the dialog open.
 * Every call first dismisses any visible dialog kept in the shared field, which dismissDialog and
 * the close icon also act on. Submitting does not close the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.RecyclerViewHelper;

import com.elravo.user.R;

public class CovidSupportDialog {

    public Dialog dialog;

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Dialog showCovidSupportDialog(final Context context, CovidReasonListener submitListener) {
        // The earlier dialog is closed before the field is reassigned, so it cannot stay on
        // screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_covid_support_reason, null);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);
        // The field is read when tapped, after builder.create below has set it.
        view.findViewById(R.id.ivClose).setOnClickListener(view1 -> dialog.dismiss());
        AppCompatEditText commentView = view.findViewById(R.id.etComment);
        commentView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        commentView.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        view.findViewById(R.id.btnSubmit).setOnClickListener(view1 -> {
            String comment = RecyclerViewHelper.getText(commentView);
            // TextUtils.isEmpty treats both null and "" as empty.
            if (TextUtils.isEmpty(comment)) {
                Toast.makeText(context, context.getString(R.string.error_covid_19_support_reason), Toast.LENGTH_SHORT).show();
            } else {
                submitListener.onSubmit(comment);
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    public interface CovidReasonListener {
        void onSubmit(String reason);
    }
}
