/*
 * Lets the move-in and move-out booking pages drive their host screen. Through it they advance to
 * the consultant step or the move-out page, refresh the move-out page, record the allowance and
 * credit spent on each move, ask what remains after move-in, and pass on edited moves.
 */
package app.listener;

import com.elravo.user.model.Move;

/**
 * Implemented by the screen that hosts the move-in and move-out booking pages. setCreditUsedInMoveIn
 * and setCreditUsedInMoveOut store the credits used on move-in and move-out.
 */
public interface BookingCallback {

    void continueToConsultant();

    void showMoveOutPage();

    void refreshMoveOutFragment();

    void setAllowanceUsedInMoveIn(double allowanceUsedInMoveIn);

    double getAllowanceLeftAfterMoveIn(double allowance);

    void setAllowanceUsedInMoveOut(double allowanceUsedInMoveOut);

    void setCreditUsedInMoveIn(double creditUsedInMoveIn);

    double getCreditLeftAfterMoveIn(double credits);

    void setCreditUsedInMoveOut(double creditUsedInMoveOut);

    void onMoveInChanged(Move move);

    void onMoveOutChanged(Move move);
}
