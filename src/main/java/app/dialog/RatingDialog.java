/*
 * Holds a rating dialog and handles its close and submit clicks. When a rating is passed in,
 * submit only closes the dialog. Otherwise it checks the typed feedback and star count and
 * forwards them.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRatingBar;

import app.util.RecyclerViewHelper;

import com.elravo.user.R;
import com.elravo.user.model.project.detail.Rating;

public class RatingDialog {

    public Dialog dialog;

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onCloseClicked(View view) {
        dialog.dismiss();
    }

    public void onSubmitRating(Rating rating, AppCompatEditText commentView, AppCompatRatingBar ratingBarView, Context context, RatingListener submitListener, View view1) {
        // A non-null rating makes submit act as close, and nothing reaches the listener.
        if (rating != null) {
            dismissDialog();
        } else {
            String comment = RecyclerViewHelper.getText(commentView);
            float ratingCount = ratingBarView.getRating();
            // Submission is blocked only when both are empty. For example, 3 stars with no text is
            // still sent.
            if (ratingCount == 0 && TextUtils.isEmpty(comment)) {
                Toast.makeText(context, context.getString(R.string.error_rating), Toast.LENGTH_SHORT).show();
            } else {
                // The listener is optional, and the dialog stays open after sending.
                if (submitListener != null)
                    submitListener.onRatingSubmitted(comment, ratingCount);
            }
        }
    }


    public interface RatingListener {
        void onRatingSubmitted(String feedback, float rating);
    }
}
