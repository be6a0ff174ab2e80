package app.ui.activity;

import app.util.AppHelper;

import app.media.ApiClient;

import com.elravo.user.activity.AddCardActivity;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.model.Token;

/**
 * Receives the Stripe token result for the card entered on AddCardActivity.
 */
public class AddCardStripeCallback implements ApiResultCallback<Token> {

    /**
     * Activity
     */
    public final AddCardActivity activity;


    /**
     * Initializes class members
     *
     * @param activity Activity
     */
    public AddCardStripeCallback(AddCardActivity activity) {
        this.activity = activity;
    }


    /**
     * Called when a request to Stripe fails
     *
     * @param e {@link Exception} that caused the error
     */
    @Override
    public void onError(Exception e) {
        // UI work is skipped once the activity is finishing, so the dialog and message are not
        // touched on a closing screen.
        if (!activity.isFinishing()) {
            activity.progressDialog.dismiss();
            activity.showErrorMessage(e.getLocalizedMessage());
        }
    }


    /**
     * Called when a request to Stripe succeeds
     *
     * @param token {@link Token} that was returned
     */
    @Override
    public void onSuccess(Token token) {
        if (!activity.isFinishing()) {
            activity.progressDialog.dismiss();
            // The token id goes to updateCard when a card already exists and to addCard otherwise.
            // The activity serves as both activity and context.
            String id = token.getId();
            (activity.alreadyAdded ? ApiClient.getService().updateCard(AppHelper.getAuthToken(), id) : ApiClient.getService().addCard(AppHelper.getAuthToken(), id))
                    .enqueue(new AddCardResultCallback(activity, activity));
        }
    }
}
