/*
 * Hands the move-in and move-out chosen on the consultant pages to the host, then lets those pages
 * advance a screen, signal a created booking and close the whole flow.
 */
package app.listener;

import com.elravo.user.model.Move;

/**
 * Implemented by the screen that hosts the choose-consultant pages of a booking.
 */
public interface BookingFlowListener {

    void saveMoveIn(Move moveIn);

    void saveMoveOut(Move moveOut);

    void openNextScreen();

    /**
     * Called as soon as the booking was created, before its message is shown.
     */
    void onBookingCreated();

    void finishBookingFlow();
}
