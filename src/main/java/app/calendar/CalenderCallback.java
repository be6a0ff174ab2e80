/*
 * A marker type with no methods; CalenderFragment implements it, and MonthFragment hands it to
 * MonthCalendarAdapter.
 */
package app.calendar;

public interface CalenderCallback {

}
