/*
 * Runs the app as the system would, for looking at rather than asserting: a BackendServer is
 * started, the manifest's launcher activity is launched, and each screen the app then starts by
 * itself is launched in turn. launch builds and shows each activity and prints its class name, and
 * print walks its view tree writing the visible texts. The server is stopped through TestHost.stop
 * in a finally block, so running requests are drained even when a launch throws.
 */
package com.elravo.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app as its host does. Robolectric creates MyApplication from the manifest
 * and launches the manifest's launcher activity, with the backend stand-in running; each screen
 * that comes up is printed with its visible texts. Not part of the ordinary test run:
 * {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started directly rather than through TestHost.Backend, so the API clients and the app's
        // store are not reset here.
        BackendServer server = BackendServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = launch(intent);
            // Follow the screens the app opens by itself, as far as they go within a few seconds.
            for (int i = 0; i < 5; i++) {
                // Three seconds of looper time lets delayed starts, such as a splash timer, fire
                // before the next start is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) break;
                activity = launch(next);
            }
        } finally {
            TestHost.stop(server);
        }
    }

    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Idling runs work posted during setup, so the printed texts include what it filled
            // in.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + type.getSimpleName());
            print(activity.getWindow().getDecorView());
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) return;
        // EditText is a TextView too, so it is tested first and the else keeps a field from
        // printing twice; a field prints in brackets, with its hint while empty.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("  [" + (field.getText().length() > 0 ? field.getText() : field.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
