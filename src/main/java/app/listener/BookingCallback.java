package app.listener;

import com.elravo.user.model.Move;

/**
 * Implemented by the screen that hosts the move-in and move-out booking pages. setDiscount and
 * setTotal store the credits used on move-in and move-out.
 */
public interface BookingCallback {

    void continueToConsultant();

    void showMoveOutPage();

    void refreshMoveOutFragment();

    void setMoveInFee(double moveInFee);

    double deductMoveInFee(double total);

    void setMoveOutFee(double moveOutFee);

    void setDiscount(double discount);

    double deductDiscount(double total);

    void setTotal(double total);

    void onMoveInChanged(Move move);

    void onMoveOutChanged(Move move);
}
