/*
 * Robolectric tests of the home screen's calendar, run after a sign-in in @Before and served by
 * the Backend rule. The first test books two calls through the API for the first Monday of next
 * month. It then pages the calendar to that month and checks that only that day is marked. Tapping
 * the day must open the call list with both reasons. The second test checks that the month heading
 * is rebuilt after the activity is recreated.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.media.ApiClient;
import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.activity.HomeActivity;
import com.elravo.user.activity.MyScheduleCallListActivity;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalenderFragmentTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Before
    public void signIn() throws Exception {
        TestHost.signedIn("jane@example.com");
    }

    @Test
    public void myCalendarMarksTheDayOfTheCallsAndListsThem() throws Exception {
        // Always falls in the following month: for a current month M it is the first Monday of
        // month M+1, so the calendar must be paged once to reach it.
        LocalDate monday = LocalDate.now().plusMonths(1).with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY));
        for (String reason : new String[]{"Help with the registration", "Questions about the lease"}) {
            // Both calls are booked before the screen opens, so the calendar's first load for that
            // month already includes them.
            assertTrue(ApiClient.getService().submitReason(AppHelper.getAuthToken(), TestHost.form("date", monday.toString(), "reason", reason)).execute().body().success);
        }
        HomeActivity home = TestHost.home(R.id.tvMyCalendar);
        // Advances the main looper clock by 300 ms, so work posted while the screen opens can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TextView heading = home.findViewById(R.id.tvCalenderHeading);
        // The US locale fixes the month names the heading is expected to use.
        DateTimeFormatter month = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US);
        assertEquals(LocalDate.now().format(month), heading.getText().toString());
        TestHost.tap(home.findViewById(R.id.ivCalenderNext));
        assertEquals(monday.format(month), heading.getText().toString());

        View day = TestHost.day(home, monday);
        // Waits until the day's availability mark shows, meaning the calls for that month have
        // loaded.
        TestHost.waitUntil(() -> day.findViewById(R.id.viewAvailability).isShown());
        TestHost.tap(TestHost.day(home, monday.plusDays(1)));
        // The next day has no call, so tapping it must start no activity.
        assertNull(shadowOf(home).peekNextStartedActivity());
        TestHost.tap(day);
        MyScheduleCallListActivity calls = (MyScheduleCallListActivity) TestHost.launch(shadowOf(home).getNextStartedActivity());
        assertEquals(monday.toString(), ((TextView) calls.findViewById(R.id.tvTitle)).getText().toString());
        ViewGroup list = calls.findViewById(R.id.rvList);
        // One row for each of the two booked reasons.
        assertEquals(2, list.getChildCount());
        View row = TestHost.row(list, R.id.tvReason, "Questions about the lease");
        // tvDate holds today, the day the reason was submitted, while the screen title holds the
        // call's own date.
        assertEquals(LocalDate.now().toString(), ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
        assertTrue(TestHost.shows(list, "Help with the registration"));
    }

    @Test
    public void myCalendarIsRebuiltAfterARotation() throws Exception {
        TestHost.home(R.id.tvMyCalendar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // recreate destroys and rebuilds the activity as a rotation would; the new instance must
        // set the heading again.
        HomeActivity rotated = (HomeActivity) TestHost.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)), TestHost.text(rotated, R.id.tvCalenderHeading));
    }
}
