package com.elravo.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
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

import com.elravo.user.activity.HomeActivity;
import com.elravo.user.model.User;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        ApiClient.retrofit = null;
        Paper.book().destroy();
        FormatUtils.lastClickTime = 0;
        return server;
    }

    /**
     * Idles the main looper, where the answers are delivered, until the condition holds; fails
     * after ten seconds.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Launches the manifest's launcher activity and follows the screens the app opens by itself;
     * returns the last one.
     */
    public static Activity start() {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = launch(next);
        }
        return activity;
    }

    /**
     * Builds, starts and shows the activity the intent names, as the system would.
     */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs a new user up through the app's API and saves it as the signed-in user.
     */
    public static User signedIn(String email) throws Exception {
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
        User user = ApiClient.getService().register(form).execute().body().convertData(User.class);
        b.t.v.a(user);
        return user;
    }

    /**
     * The message of the dialog showing now, or null when none shows.
     */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    public static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * Starts the app for the signed-in user and opens the drawer's "Members feed" (false) or
     * "Events" (true); returns the list screen once its first page is shown.
     */
    public static EventOrFeedFragment community(boolean events) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity first = start();
        // The session check may answer after start() stopped following (a cold first run).
        if (!(first instanceof HomeActivity)) waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        HomeActivity home = (HomeActivity) (first instanceof HomeActivity ? first : launch(shadowOf(first).getNextStartedActivity()));
        home.findViewById(events ? R.id.tvEvents : R.id.tvMembersFeed).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EventOrFeedFragment screen = (EventOrFeedFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        waitUntil(() -> !screen.recyclerView.progressBar.isShown());
        return screen;
    }

    /**
     * Sends CreateEventOrFeedActivity's form (name, value, ...; a File value as a file part) to
     * the URL as the signed-in user.
     */
    public static void submit(String url, Object... fields) throws IOException {
        MultipartParams.MultipartParamsBuilder form = new MultipartParams.MultipartParamsBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof File) form.addFile((String) fields[i], (File) fields[i + 1]);
            else form.addField((String) fields[i], fields[i + 1]);
        }
        assertTrue(ApiClient.getService().submitPostOrEvent(url, b.t.v.b(), form.build().parts).execute().isSuccessful());
    }

    /**
     * A small real JPEG file, as the user's gallery holds; registers its MIME type.
     */
    public static File picture(String name) throws IOException {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Answers the Places overlay the screen just started: types the place and confirms it.
     */
    public static void pickPlace(Activity host, String place) {
        Activity picker = next(host);
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(place);
        form.getChildAt(1).performClick();
        back(host, picker);
    }

    /**
     * Launches the screen the host (or its fragment) just started for a result.
     */
    public static Activity next(Activity host) {
        return launch(shadowOf(host).getNextStartedActivityForResult().intent);
    }

    /**
     * Hands the closed screen's result back to the host that started it, as the system does.
     */
    public static void back(Activity host, Activity screen) {
        shadowOf(host).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row at that position, laid out as when the user scrolls to it.
     */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view a second after the last tap, as a user does: the app drops quicker taps.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog showing now.
     */
    public static void tapDialog(int which) {
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }
}
