/*
 * Drives the screen for writing feed posts and events under Robolectric with the test Backend
 * rule. Each test opens the screen either from a list fragment's add button or straight from its
 * intent, fills the fields, submits, and reads the result back from the list's first row. The
 * helpers edit and submit keep the order the flow needs. submit taps the button, waits for the
 * screen to finish, checks the toast, returns to the list and waits for its refresh to end before
 * any row is read. edit reopens row 0 through its options dialog and checks the screen's title.
 */
package com.elravo.user.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.elravo.user.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.EventOrFeedFragment;

import com.elravo.user.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Writing a post or an event from the add button of the feed or the events, and editing it from
 * the row's options.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateEventOrFeedActivityTest {

    /**
     * Declared as a rule, so JUnit sets the backend up and tears it down around every test in this
     * class.
     */
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() throws Exception {
        signedIn("me@example.com");
        // Camera and storage are granted to the application before any screen opens, since two
        // tests go through the picture button, which leads to the camera or the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aPostWithTextAndAPictureIsSharedThenEdited() throws Exception {
        // community(false) gives the feed list; the event test passes true for the events list.
        EventOrFeedFragment feed = community(false);
        tap(feed.getView().findViewById(R.id.fab));
        CreateEventOrFeedActivity create = (CreateEventOrFeedActivity) next(feed.getActivity());
        create.aboutEditText.setText("Moving to Berlin next week");
        tap(create.addImageText);
        // The negative button of the picture dialog starts the gallery; the recreation test uses
        // the positive button for the camera.
        tapDialog(BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult gallery = shadowOf(create).getNextStartedActivityForResult();
        // The gallery's request code is pinned here, and receiveResult below answers that same
        // started intent.
        assertEquals(3111, gallery.requestCode);
        // The gallery answers with the picture as a file Uri in the result data, and one picture
        // must give exactly one child in the image strip.
        shadowOf(create).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("flat.jpg"))));
        assertEquals(1, create.imageListLayout.getChildCount());
        // submit returns only after the list has stopped refreshing, so row 0 can be read at once.
        submit(feed, create, "Post created");
        RecyclerView list = feed.recyclerView.recyclerView;
        assertEquals("Moving to Berlin next week", text(row(list, 0), R.id.tvAbout));
        assertTrue(row(list, 0).findViewById(R.id.rlPhotosContainer).isShown());

        // The edit screen must open prefilled with the saved text, and edit has already checked
        // its title.
        CreateEventOrFeedActivity edit = edit(feed, R.string.text_edit_post);
        assertEquals("Moving to Berlin next week", edit.aboutEditText.getText().toString());
        edit.aboutEditText.setText("Moved to Berlin");
        submit(feed, edit, "Post updated");
        assertEquals("Moved to Berlin", text(row(list, 0), R.id.tvAbout));
        // Editing only the text must keep the picture, so the photo container is still shown after
        // the update.
        assertTrue(row(list, 0).findViewById(R.id.rlPhotosContainer).isShown());
    }

    @Test
    public void anEventIsCreatedWithItsPlaceAndDateThenEdited() throws Exception {
        EventOrFeedFragment events = community(true);
        tap(events.getView().findViewById(R.id.fab));
        CreateEventOrFeedActivity create = (CreateEventOrFeedActivity) next(events.getActivity());
        // A screen started from the events list must be titled for creating an event.
        assertEquals(text(R.string.text_create_an_event), text(create.getWindow().getDecorView(), R.id.tvTitle));
        create.nameEditText.setText("Newcomers' picnic");
        tap(create.locationEditText);
        // pickPlace fills the location field through the Places screen.
        pickPlace(create, "Tiergarten, Berlin, Germany");
        tap(create.dateEditText);
        DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 5 is June. The row then shows June 15, 2030, and
        // the edit screen's field reads 2030-06-15.
        calendar.updateDate(2030, 5, 15);
        tap(calendar.getButton(BUTTON_POSITIVE));
        create.aboutEditText.setText("Bring a blanket");
        submit(events, create, "Event created");
        View row = row(events.recyclerView.recyclerView, 0);
        assertEquals("Newcomers' picnic", text(row, R.id.tvEventName));
        assertEquals("June 15, 2030", text(row, R.id.tvEventDate));
        assertEquals("Tiergarten, Berlin, Germany", text(row, R.id.tvEventLocation));
        assertEquals("Bring a blanket", text(row, R.id.tvAbout));

        CreateEventOrFeedActivity edit = edit(events, R.string.text_edit_event);
        // The edit screen shows the stored date in year-month-day form, unlike the spelled-out
        // form in the row.
        assertEquals("2030-06-15", edit.dateEditText.getText().toString());
        edit.nameEditText.setText("Picnic in the park");
        submit(events, edit, "Event updated");
        assertEquals("Picnic in the park", text(row(events.recyclerView.recyclerView, 0), R.id.tvEventName));
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsAdded() throws Exception {
        // The screen is launched straight from its intent; false asks for a post, while true (used
        // in the refusal test) asks for an event.
        CreateEventOrFeedActivity create = (CreateEventOrFeedActivity) launch(CreateEventOrFeedActivity.createIntent(RuntimeEnvironment.getApplication(), false));
        tap(create.addImageText);
        tapDialog(BUTTON_POSITIVE);
        ShadowActivity.IntentForResult camera = shadowOf(create).getNextStartedActivityForResult();
        // The camera writes its picture while the screen is recreated, then returns.
        Files.copy(picture("balcony.jpg").toPath(), new File(create.cameraImagePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // recreate() replaces the activity, so the result must reach the new instance. That
        // instance can find the picture only if cameraImagePath outlived the recreation.
        CreateEventOrFeedActivity recreated = (CreateEventOrFeedActivity) recreate();
        // The camera's result carries null data, so the screen has to rely on the path it kept
        // rather than on anything in the result.
        shadowOf(recreated).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, recreated.imageListLayout.getChildCount());
    }

    @Test
    public void anEmptyPostAndAnEventMissingANameAPlaceOrADateAreRefused() throws Exception {
        Activity post = launch(CreateEventOrFeedActivity.createIntent(RuntimeEnvironment.getApplication(), false));
        // A post with neither text nor picture is refused with a dialog.
        tap(post.findViewById(R.id.btnSubmit));
        assertEquals(text(R.string.error_create_post), dialogMessage());

        CreateEventOrFeedActivity event = (CreateEventOrFeedActivity) launch(CreateEventOrFeedActivity.createIntent(RuntimeEnvironment.getApplication(), true));
        // A one-letter name is refused, so the name rule asks for more than a non-empty field.
        event.nameEditText.setText("A");
        tap(event.findViewById(R.id.btnSubmit));
        assertEquals(text(R.string.error_event_name), dialogMessage());
        // Each fix moves the refusal on to the next field (name, then place, then date), so the
        // checks run in that order and stop at the first failure.
        event.nameEditText.setText("Picnic");
        tap(event.findViewById(R.id.btnSubmit));
        assertEquals(text(R.string.error_event_location), dialogMessage());
        event.locationEditText.setText("Berlin, Germany");
        tap(event.findViewById(R.id.btnSubmit));
        assertEquals(text(R.string.error_event_date), dialogMessage());
        // After all three refusals the screen is still open, with nothing submitted.
        assertFalse(event.isFinishing());
    }

    /**
     * Opens the options of row 0 and confirms with the positive button, which starts the edit
     * screen for that row. title is the string resource expected for a post or an event.
     */
    static CreateEventOrFeedActivity edit(EventOrFeedFragment list, int title) {
        tap(row(list.recyclerView.recyclerView, 0).findViewById(R.id.ivMore));
        tapDialog(BUTTON_POSITIVE);
        CreateEventOrFeedActivity edit = (CreateEventOrFeedActivity) next(list.getActivity());
        assertEquals(text(title), text(edit.getWindow().getDecorView(), R.id.tvTitle));
        return edit;
    }

    /**
     * answer is the toast text expected for the action. The toast is read only once the screen is
     * finishing; back then returns to the list's activity. Waiting for the swipe refresh to stop
     * means the rows hold the reloaded data before callers read them.
     */
    static void submit(EventOrFeedFragment list, Activity screen, String answer) throws Exception {
        tap(screen.findViewById(R.id.btnSubmit));
        waitUntil(screen::isFinishing);
        assertEquals(answer, ShadowToast.getTextOfLatestToast());
        back(list.getActivity(), screen);
        waitUntil(() -> !list.recyclerView.swipeRefreshLayout.isRefreshing());
    }
}
