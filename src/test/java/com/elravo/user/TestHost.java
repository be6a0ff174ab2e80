package com.elravo.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.media.ApiClient;

import com.elravo.user.model.User;

import backend.BackendServer;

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
            awaitRequests();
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
     * Taps the view as a user would, a second after the last tap (the app ignores quicker ones),
     * lets a second pass after it (screens swap in with a delay) and waits for the requests it made.
     */
    public static void tap(android.view.View view) {
        app.ui.FormatUtils.lastClickTime = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitRequests();
    }

    /**
     * Waits (ten seconds at most) until the app's requests in flight have been answered, then
     * idles the main looper where the answers land.
     */
    public static void awaitRequests() {
        okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) ApiClient.getRetrofit().callFactory()).dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
