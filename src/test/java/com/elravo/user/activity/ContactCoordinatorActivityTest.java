/*
 * Covers requesting a call with the coordinator through a calendar. From the dashboard tile, the
 * calendar moves to next month, a day marked available is tapped, and the reason dialog submits
 * the request. The tests check the dialog text and the toast, and read the stored call back
 * through the calendar API. They also check that an unavailable day or an empty reason is refused
 * without any request. A third test reaches the same screen from an active project's detail page
 * and expects it to open on the current month.
 */
package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.fragment.ProjectsFragment;
import app.media.ApiClient;
import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.model.MyCalender;
import com.elravo.user.recyclerview.BaseRecyclerView;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactCoordinatorActivityTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Before
    public void signIn() throws Exception {
        // Every test needs a signed-in user before any screen is opened.
        TestHost.signedIn("jane@example.com");
    }

    /** The dashboard's schedule-call tile, then the next month's page of the calendar (all of it ahead). */
    ContactCoordinatorActivity nextMonthFromTheDashboard() throws Exception {
        // Called without a tab id, home is expected to show the dashboard with the schedule-call
        // tile.
        HomeActivity home = TestHost.home();
        // Runs main-looper work posted within the next 300 ms before the tile is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestHost.tap(home.findViewById(R.id.rlScheduleCall));
        // The screen starts asynchronously; peeking waits for the intent without consuming it, so
        // the next line can still take it.
        TestHost.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        ContactCoordinatorActivity contact = (ContactCoordinatorActivity) TestHost.launch(shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestHost.tap(contact.findViewById(R.id.ivCalenderNext));
        return contact;
    }

    /** Taps the day and waits for the reason dialog that opens once the day's availability is loaded. */
    static Dialog reasonDialog(View day) throws Exception {
        TestHost.tap(day);
        // Both checks matter: an older dialog may still be the latest, so the helper waits until
        // the latest one has the comment field and is showing.
        TestHost.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etComment) != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCallIsRequestedOnAnAvailableDayFromTheDashboard() throws Exception {
        ContactCoordinatorActivity contact = nextMonthFromTheDashboard();
        assertEquals("Lena Vogel", contact.nameView.getText().toString());
        // The first Monday of next month; for example, if that month begins on a Wednesday, this
        // is its 6th day.
        LocalDate monday = LocalDate.now().plusMonths(1).with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY));
        View day = TestHost.day(contact, monday);
        // Availability arrives asynchronously, and this Monday is expected to be marked once it
        // does.
        TestHost.waitUntil(() -> day.findViewById(R.id.viewAvailability).isShown());

        Dialog dialog = reasonDialog(day);
        // The date appears in LocalDate's yyyy-MM-dd form, since the expected text is built with
        // its toString.
        assertEquals("Schedule a call with Lena Vogel on " + monday + ". Please tell us the reason for the call.",
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        ((EditText) dialog.findViewById(R.id.etComment)).setText("Help with the registration");
        dialog.findViewById(R.id.btnSubmit).performClick();
        TestHost.waitUntil(() -> !dialog.isShowing());
        assertEquals("Your call request has been sent to your coordinator", ShadowToast.getTextOfLatestToast());

        // Queries calls for that single day, with start and end both set to it; the first entry
        // must carry the reason and that start date.
        List<MyCalender> calls = ApiClient.getService().getMyCalender(AppHelper.getAuthToken(), TestHost.form("start", monday.toString(), "end", monday.toString())).execute().body().getData();
        assertEquals("Help with the registration", calls.get(0).getReason());
        assertEquals(monday.toString(), calls.get(0).getStart());
    }

    @Test
    public void anUnavailableDayOrAnEmptyReasonIsRefusedBeforeAnyRequest() throws Exception {
        ContactCoordinatorActivity contact = nextMonthFromTheDashboard();
        LocalDate month = LocalDate.now().plusMonths(1);
        View monday = TestHost.day(contact, month.with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY)));
        TestHost.waitUntil(() -> monday.findViewById(R.id.viewAvailability).isShown());
        View friday = TestHost.day(contact, month.with(TemporalAdjusters.firstInMonth(DayOfWeek.FRIDAY)));
        // Friday carries no availability marker, so tapping it gives an error dialog instead of
        // the reason dialog.
        assertFalse(friday.findViewById(R.id.viewAvailability).isShown());
        TestHost.tap(friday);
        assertEquals(TestHost.text(R.string.error_not_available_coordinator), TestHost.dialogMessage());
        // Dismissed before the Monday tap, so the error dialog is closed before the reason dialog
        // is awaited.
        ShadowDialog.getLatestDialog().dismiss();

        Dialog dialog = reasonDialog(monday);
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals(TestHost.text(R.string.error_reason_for_call), ShadowToast.getTextOfLatestToast());
        // An empty reason only raises a toast; the dialog stays open.
        assertTrue(dialog.isShowing());
        // The calendar query comes back empty, showing that neither refusal sent a request.
        assertTrue(ApiClient.getService().getMyCalender(AppHelper.getAuthToken(), TestHost.form("start", month.withDayOfMonth(1).toString(), "end", ""))
                .execute().body().getData().isEmpty());
    }

    @Test
    public void aProjectsContactCoordinatorOpensTheCoordinatorsCalendar() throws Exception {
        // Books a move ten days from now, so the projects tab has an active entry to open.
        TestHost.book(TestHost.move("Berlin, Germany", LocalDate.now().plusDays(10), false), null);
        HomeActivity home = TestHost.home(R.id.tvMyProjects);
        ProjectsFragment projects = (ProjectsFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // Page 0 of the pager holds the active projects, and its view is the list itself, as the
        // cast below relies on.
        View active = projects.pagerAdapter.getItem(0).getView();
        TestHost.waitUntil(() -> TestHost.shows(active, "Berlin, Germany"));
        TestHost.tap(((BaseRecyclerView) active).recyclerView.getChildAt(0));
        // The detail screen was started for a result, so it is launched from the recorded
        // request's intent.
        ProjectDetailActivity detail = (ProjectDetailActivity) TestHost.launch(shadowOf(home).getNextStartedActivityForResult().intent);
        // Robolectric lists a start for a result among the plain starts too.
        shadowOf(home).getNextStartedActivity();

        TestHost.tap(detail.findViewById(R.id.tvContactCoordinator));
        TestHost.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ContactCoordinatorActivity contact = (ContactCoordinatorActivity) TestHost.launch(shadowOf(detail).getNextStartedActivity());
        assertEquals("Lena Vogel", contact.nameView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Without a month switch, the heading shows the current month as its full name and year in
        // US English.
        assertTrue(TestHost.shows(contact.findViewById(R.id.tvCalenderHeading), LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US))));
    }
}
