/*
 * Holds a reason dialog and validates its submit: a non-empty comment goes to the listener, and an
 * empty one shows a toast instead.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.RecyclerViewHelper;

import com.elravo.user.R;

public class ReasonDialog {

    public Dialog dialog;

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onCloseClicked(View view) {
        // Unlike dismissDialog, this dismisses without checking whether the dialog is showing.
        dialog.dismiss();
    }

    /**
     * This is static, so it uses only its arguments, not the dialog field. The dialog stays open
     * after a successful submit.
     */
    public static void onSubmitClicked(AppCompatEditText commentView, Context context, ReasonListener submitListener, View view1) {
        String comment = RecyclerViewHelper.getText(commentView);
        if (TextUtils.isEmpty(comment)) {
            Toast.makeText(context, context.getString(R.string.error_reason_for_call), Toast.LENGTH_SHORT).show();
        } else {
            submitListener.onSubmit(comment);
        }
    }

    public interface ReasonListener {
        void onSubmit(String reason);
    }
}
