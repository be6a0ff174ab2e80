/*
 * Shared helpers for the app's Robolectric tests: a fresh BackendServer per test with the app's
 * Retrofit clients and store reset, the app started through its launcher splash, screens driven by
 * tapping and read by their views, and bookings, sign-ups and uploads sent through the app's own
 * ApiService. Answers arrive on OkHttp threads and are delivered on the main looper, so most
 * helpers idle that looper and waitUntil polls a condition between idles. The statics launched,
 * ApiClient.retrofit and ApiClient.secondaryRetrofit are shared between calls. The Backend rule
 * brackets each test, and stop drains running calls before the server goes.
 */
package com.elravo.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.EventOrFeedFragment;

import app.media.ApiClient;
import app.media.MultipartParams;
import app.ui.FormatUtils;
import app.util.AppHelper;

import com.elravo.user.activity.HomeActivity;
import com.elravo.user.model.User;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.paperdb.Paper;

/**
 * What the job tests share: the backend stand-in on a loopback port, the app started as its
 * host starts it, and waiting for the answers the app's requests get.
 */
public final class TestHost {

    /**
     * Starts a fresh stand-in (seed data only), points a new API client at it and clears the
     * app's store. Stop it after the test.
     */
    public static BackendServer startBackend() throws Exception {
        BackendServer server = BackendServer.start();
        // Both clients are dropped, as host does, so no client from an earlier test or server is
        // reused.
        ApiClient.retrofit = null;
        ApiClient.secondaryRetrofit = null;
        // Wiping the Paper store leaves no user saved from an earlier test.
        Paper.book().destroy();
        // FileProvider keeps the file roots it first saw, and each test has its own data dir.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        return server;
    }

    /**
     * Idles the main looper, where the answers are delivered, until the condition holds; fails
     * after ten seconds.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is fixed before the first idle, so time spent idling and in the condition
        // counts toward the ten seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs answers already posted, so a condition that is already true
            // returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so it gets one last look even when
            // time has just run out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep gives OkHttp threads time to post answers between polls.
            Thread.sleep(10);
        }
    }

    /**
     * Launches the manifest's launcher activity, as the system starts the app, and returns the
     * screen the splash opens: login after two seconds without a saved user, home once the server
     * has refreshed the saved one.
     */
    public static Activity start() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // Starts an earlier screen of the test left would pass for the splash's own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity splash = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Two seconds of looper time lets the splash's timed start fire when no user is saved;
        // with a saved user the start waits for the server's answer, hence the waitUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Robolectric lists every start among the starts for a result too.
        shadowOf(splash).getNextStartedActivityForResult();
        // The next plain start is the screen the splash chose, login or home.
        return launch(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Points the app's hosts at another server (as the backend.url setting does) and drops the
     * clients built for the old one; returns the URL it pointed at before.
     */
    public static String host(String url) {
        // The old value is read before being replaced so the caller can hand it back later; it is
        // null when the property was never set.
        String before = System.getProperty("backend.url");
        System.setProperty("backend.url", url);
        ApiClient.retrofit = null;
        ApiClient.secondaryRetrofit = null;
        return before;
    }

    /**
     * Waits for the app's requests still on their way (their answers would reach the next test's
     * main looper), then stops the stand-in.
     */
    public static void stop(BackendServer server) throws InterruptedException {
        // settle runs first so no call is still talking to the server when it shuts down.
        settle();
        server.stop();
    }

    /**
     * Runs the main looper until the app's requests on their way are answered, and their answers.
     */
    public static void settle() throws InterruptedException {
        // Each dispatcher is polled until none of its calls runs, idling the looper as answers
        // arrive; the final idle runs whatever they posted last.
        for (okhttp3.Dispatcher calls : dispatchers()) waitUntil(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the app's requests on their way are answered, leaving their answers queued on
     * the main looper, as when the user acts before the screen shows them.
     */
    public static void answered() throws InterruptedException {
        // One ten-second deadline covers both dispatchers; unlike settle the looper is never
        // idled, so answers stay queued.
        long end = System.currentTimeMillis() + 10_000;
        for (okhttp3.Dispatcher calls : dispatchers()) {
            while (calls.runningCallsCount() > 0) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
        }
    }

    private static java.util.List<okhttp3.Dispatcher> dispatchers() {
        java.util.List<okhttp3.Dispatcher> all = new java.util.ArrayList<>();
        // A client that has not been built yet is skipped.
        for (retrofit2.Retrofit client : new retrofit2.Retrofit[]{ApiClient.retrofit, ApiClient.secondaryRetrofit}) {
            // callFactory is cast to OkHttpClient, and its dispatcher is what counts the calls
            // still running.
            if (client != null) all.add(((okhttp3.OkHttpClient) client.callFactory()).dispatcher());
        }
        return all;
    }

    /**
     * The job tests' rule: a fresh stand-in (startBackend) before each test, stopped through
     * stop() after it, once the class's own @After has run.
     */
    public static final class Backend extends ExternalResource {

        /**
         * Public so a test can reach the server this rule started.
         */
        public BackendServer server;

        @Override
        protected void before() throws Exception {
            server = startBackend();
        }

        @Override
        protected void after() {
            // after cannot throw checked exceptions, so an interrupt while draining is rethrown as
            // an AssertionError and fails the test.
            try {
                stop(server);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The controller of the screen launch() built last. */
    public static org.robolectric.android.controller.ActivityController<? extends Activity> launched;

    /**
     * Builds, starts and shows the activity the intent names, as the system would.
     */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives create, start, postCreate, resume and visible, so the views are
            // attached before the looper is idled.
            launched = Robolectric.buildActivity(type, intent).setup();
            Activity activity = launched.get();
            // Runs work posted during setup before the caller reads the screen.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Recreates the screen launch() built last, as a rotation does (its state saved and restored),
     * and returns the new one.
     */
    public static Activity recreate() {
        // The controller saves the state, destroys the activity and builds a new one from that
        // state, then refers to the new one.
        Activity activity = launched.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Signs a new user up through the app's API and saves it as the signed-in user.
     */
    public static User signedIn(String email) throws Exception {
        // Every sign-up field is filled; the password is the one AccountApiTest logs in with.
        HashMap<String, String> form = new HashMap<>();
        form.put("firstname", "Jane");
        form.put("lastname", "Doe");
        form.put("email", email);
        form.put("password", "secret1");
        form.put("phone", "15123456");
        form.put("countryCode", "+49");
        form.put("dob", "1990-05-01");
        form.put("gender", "1");
        form.put("h_number", "12");
        form.put("street", "Main Street");
        form.put("city", "Berlin");
        form.put("postal_code", "10115");
        form.put("country", "Germany");
        // The call runs synchronously; a refused sign-up leaves body null and fails here.
        User user = ApiClient.getService().register(form).execute().body().convertData(User.class);
        // The saved user is what AppHelper.getAuthToken and the splash find as the signed-in user.
        AppHelper.saveUser(user);
        return user;
    }

    /**
     * The message of the dialog showing now, or null when none shows.
     */
    public static String dialogMessage() {
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        // AlertDialog puts its message in android.R.id.message; a dialog without that view gives
        // null.
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    public static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * Books a project through the app's own request (the one ChooseConsultantFragment sends) and
     * returns the id of its first order. A null move is left out.
     */
    public static String book(com.elravo.user.model.Move moveIn, com.elravo.user.model.Move moveOut) throws Exception {
        com.elravo.user.model.CreateBooking booking = new com.elravo.user.model.CreateBooking();
        booking.setMoveIn(moveIn);
        booking.setMoveOut(moveOut);
        // The booking must be accepted before the projects are read back.
        assertTrue(ApiClient.getService().createBooking(AppHelper.getAuthToken(), booking).execute().body().success);
        java.util.List<com.elravo.user.model.project.list.ProjectData> all =
                ApiClient.getService().getProjects("portal/project/all/active", AppHelper.getAuthToken()).execute().body().getData();
        // The new project is taken to be the last in the active list; the id returned is the first
        // of its orders, and an empty list fails here.
        return all.get(all.size() - 1).getOrder().get(0).getId();
    }

    /**
     * A move with Anna (the seed's consultant for Berlin and Hamburg) and her moving help on the
     * basic plan, as the booking screens fill it.
     */
    public static com.elravo.user.model.Move move(String location, java.time.LocalDate date, boolean byCompany) {
        com.elravo.user.model.ServiceRequest service = new com.elravo.user.model.ServiceRequest();
        service.setService("service-movers");
        service.setPaidByCompany(byCompany);
        com.elravo.user.model.Move move = new com.elravo.user.model.Move();
        move.setConsultant("consultant-anna");
        move.setLocation(location);
        // The date goes out in ISO form, the text ProjectsFragmentTest expects the detail pages to
        // show.
        move.setServiceDate(date.toString());
        move.setServicevat(19);
        move.setServicevatlabel("MwSt.");
        // Wrapping singletonList in an ArrayList gives a list that can still be changed.
        move.setServices(new java.util.ArrayList<>(java.util.Collections.singletonList(service)));
        return move;
    }

    /** A form of the keys and values given in turn. */
    public static HashMap<String, String> form(String... pairs) {
        HashMap<String, String> form = new HashMap<>();
        // Arguments are read two at a time, so form("a", "1", "b", "2") gives {a=1, b=2}; a
        // repeated key keeps its last value and an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) form.put(pairs[i], pairs[i + 1]);
        return form;
    }

    /**
     * Taps the view as a user would, a second after the last tap (the app ignores quicker ones).
     */
    public static void tap(android.view.View view) {
        // Waiting 1.1 seconds and zeroing FormatUtils.lastClickTime together keep the tap from
        // falling inside the app's click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        FormatUtils.lastClickTime = 0;
        view.performClick();
        // Runs what the click posted before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether a shown text view under the view reads the text (after the next frame is drawn).
     */
    public static boolean shows(android.view.View view, String text) {
        // Twenty milliseconds of looper time lets a pending layout or frame run before the tree is
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return find(view, text) != null;
    }

    /**
     * Starts the app for the signed-in user and returns the home screen the splash opens.
     */
    public static HomeActivity home() throws Exception {
        // The cast fails if the splash opened login, so a user must be signed in first.
        return (HomeActivity) start();
    }

    /**
     * Starts the app with a signed-in user (splash, then home once the session is restored) and
     * opens the drawer entry; returns home.
     */
    public static HomeActivity home(int drawerEntry) throws Exception {
        HomeActivity home = home();
        // Clicked directly, without tap's wait; 200 ms lets the fragment change finish.
        home.findViewById(drawerEntry).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return home;
    }

    /**
     * Answers the Places overlay the host just started: types the text, confirms it and hands
     * the overlay's result back to the host.
     */
    public static void pickPlace(Activity host, String text) {
        // Pops the last start for a result, which must be the Places overlay.
        ShadowActivity.IntentForResult overlay = shadowOf(host).getNextStartedActivityForResult();
        Activity places = launch(overlay.intent);
        // The text field is taken as the first child of the content view's first child and the
        // confirm control as the second.
        ViewGroup form = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        form.getChildAt(1).performClick();
        // The overlay's result code and data go back to the host as the system would return them.
        shadowOf(host).receiveResult(overlay.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row of the list whose view textId shows the text, or null.
     */
    public static View row(ViewGroup list, int textId, String text) {
        // Only rows attached now are searched, so a row scrolled out of a RecyclerView is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            // contentEquals compares the String with the view's CharSequence directly, and the
            // whole text must match.
            if (view != null && text.contentEquals(view.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Clicks the positive button of the dialog showing now.
     */
    public static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the link over the given words of a text, as a user's touch on it would.
     */
    public static void clickLink(TextView view, String words) {
        Spanned text = (Spanned) view.getText();
        // Only the first occurrence of the words is used; the first clickable span over that range
        // is clicked.
        int start = text.toString().indexOf(words);
        // onClick is called on the span itself, without touch handling.
        text.getSpans(start, start + words.length(), ClickableSpan.class)[0].onClick(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shown view of the activity whose text is the given one, or null.
     */
    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        // A hidden view ends the search of its whole subtree.
        if (!view.isShown()) return null;
        // The whole text must equal the given one, case included.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        // Children are searched depth first in order, so the first match in that order is
        // returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The profile home shows (opened from the drawer header), once it has fetched the user.
     */
    public static app.fragment.ProfileFragment profile(HomeActivity home) throws InterruptedException {
        app.fragment.ProfileFragment profile = (app.fragment.ProfileFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // The fragment is read once, and waiting on its user field shows the user fetch has been
        // answered.
        waitUntil(() -> profile.user != null);
        return profile;
    }

    /**
     * Taps an entry of the profile home shows and returns the screen it opens.
     */
    public static Activity fromProfile(HomeActivity home, int entry) throws InterruptedException {
        profile(home).getView().findViewById(entry).performClick();
        // The plain record that Robolectric keeps alongside each start for a result is popped, so
        // the for-result queue is read next.
        shadowOf(home).getNextStartedActivity();
        return launch(shadowOf(home).getNextStartedActivityForResult().intent);
    }

    /**
     * The in-month cell of the day on the calendar page showing now, once its grid is drawn.
     */
    public static View day(Activity activity, java.time.LocalDate day) throws InterruptedException {
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.vpMonth);
        ViewGroup grid = ((app.adapter.DocumentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.recycler_month);
        // Waiting for all 42 cells, six rows of seven, means the whole grid has been bound.
        waitUntil(() -> grid.getChildCount() == 42);
        // The first attached cell whose tvDate reads the day number is returned, or null when none
        // does.
        return row(grid, R.id.tvDate, String.valueOf(day.getDayOfMonth()));
    }

    /**
     * Starts the app for the signed-in user and opens the drawer's "Members feed" (false) or
     * "Events" (true); returns the list screen once its first page is shown and the list takes
     * paging again (PaginationAdapter.resetLoadingDelayed's half second has passed).
     */
    public static EventOrFeedFragment community(boolean events) throws Exception {
        HomeActivity home = home(events ? R.id.tvEvents : R.id.tvMembersFeed);
        EventOrFeedFragment[] screen = new EventOrFeedFragment[1];
        // The assignment inside the condition keeps the fragment found by tag, and the hidden
        // progress bar marks the first page as shown.
        waitUntil(() -> (screen[0] = (EventOrFeedFragment) home.getSupportFragmentManager().findFragmentByTag(events ? "tag_events" : "tag_members_feed")) != null
                && !screen[0].recyclerView.progressBar.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return screen[0];
    }

    /**
     * Sends CreateEventOrFeedActivity's form (name, value, ...; a File value as a file part) to
     * the URL as the signed-in user.
     */
    public static void submit(String url, Object... fields) throws IOException {
        MultipartParams.MultipartParamsBuilder form = new MultipartParams.MultipartParamsBuilder();
        // Fields come as name and value pairs; a File value becomes a file part and anything else
        // a plain field.
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof File) form.addFile((String) fields[i], (File) fields[i + 1]);
            else form.addField((String) fields[i], fields[i + 1]);
        }
        // Only the HTTP status is checked, not the response body.
        assertTrue(ApiClient.getService().submitPostOrEvent(url, AppHelper.getAuthToken(), form.build().parts).execute().isSuccessful());
    }

    /**
     * A small real JPEG file, as the user's gallery holds; registers its MIME type.
     */
    public static File picture(String name) throws IOException {
        // Registering the jpg extension lets lookups by extension find image/jpeg.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap compressed at quality 90 makes a small but valid JPEG.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Launches the screen the host (or its fragment) just started for a result.
     */
    public static Activity next(Activity host) {
        // Only starts for a result are read here, so a plain start is not picked up.
        return launch(shadowOf(host).getNextStartedActivityForResult().intent);
    }

    /**
     * Hands the closed screen's result back to the host that started it, as the system does.
     */
    public static void back(Activity host, Activity screen) {
        // The screen's own intent stands for the request, being the one the host started.
        shadowOf(host).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row at that position, laid out as when the user scrolls to it.
     */
    public static View row(RecyclerView list, int position) {
        // Scrolling first makes the list bind a holder for the position; an off-screen row would
        // have none to find.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog showing now.
     */
    public static void tapDialog(int which) {
        // Goes through tap, so it waits out the click guard before pressing the button.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }
}
