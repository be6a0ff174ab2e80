/*
 * Drives the add-document screen end to end under Robolectric. Setup signs in, opens the documents
 * tab of home, taps the add row and launches the activity that home started for a result. The
 * tests fill in the name and answer the file picker's GET_CONTENT request with a file URI. They
 * then save and check the confirmation dialog and the result code. Finally they feed that result
 * back to home, using the intent recorded in setup, and check that the list shows the new row.
 */
package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.recyclerview.BaseRecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Adding a document from "My documents".
 */
@RunWith(RobolectricTestRunner.class)
public class AddDocumentActivityTest {

    /**
     * JUnit applies this rule around every test, so each test gets its own TestHost.Backend
     * instance.
     */
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    HomeActivity home;
    ShadowActivity.IntentForResult addStart;
    Activity add;

    @Before
    public void openAddDocument() throws Exception {
        TestHost.signedIn("jane@example.com");
        home = TestHost.home(R.id.tvMyDocuments);
        home.findViewById(R.id.rlAddDocument).performClick();
        // The started-for-result intent is kept in a field because the first test later hands the
        // add screen's result back to home with this same intent.
        addStart = shadowOf(home).getNextStartedActivityForResult();
        add = TestHost.launch(addStart.intent);
    }

    @Test
    public void aNamedFileIsAddedAndListed() throws Exception {
        // Robolectric's MimeTypeMap shadow has only the mappings added to it, so the pdf extension
        // is registered here; the second test deliberately skips this.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        File picked = new File(add.getFilesDir(), "contract.pdf");
        // The file is written into the activity's own files directory, so Uri.fromFile gives a
        // file URI the screen can open.
        Files.write(picked.toPath(), "%PDF contract".getBytes());
        ((EditText) add.findViewById(R.id.etName)).setText("Rental contract");
        add.findViewById(R.id.tvSelect).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers the picker the way the system would, with RESULT_OK and the file's URI as the
        // data.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The select label shows the picked file's name, not the name typed into the form.
        assertEquals("contract.pdf", ((TextView) add.findViewById(R.id.tvSelect)).getText().toString());

        add.findViewById(R.id.btnSave).performClick();
        // Saving completes asynchronously, so the dialog is polled for rather than asserted at
        // once.
        TestHost.waitUntil(() -> "Document added".equals(TestHost.dialogMessage()));
        TestHost.ok();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Robolectric does not pass results between activities by itself, so the add screen's code
        // and data are delivered to home with the intent that started it.
        shadowOf(home).receiveResult(addStart.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        RecyclerView list = ((BaseRecyclerView) home.findViewById(R.id.baseRecyclerView)).recyclerView;
        // The list starts empty in this test, so exactly one child means the reload brought in the
        // one new document.
        TestHost.waitUntil(() -> list.getChildCount() == 1);
        assertNotNull(TestHost.row(list, R.id.tvName, "Rental contract"));
    }

    @Test
    public void aFileOfNoKnownTypeIsAddedToo() throws Exception {
        // A file with no extension has no registered type, and saving is still expected to
        // succeed.
        File picked = new File(add.getFilesDir(), "lease");
        Files.write(picked.toPath(), "Lease".getBytes());
        ((EditText) add.findViewById(R.id.etName)).setText("Lease");
        add.findViewById(R.id.tvSelect).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        add.findViewById(R.id.btnSave).performClick();
        TestHost.waitUntil(() -> "Document added".equals(TestHost.dialogMessage()));
    }

    @Test
    public void aMissingNameOrFileIsRefused() {
        add.findViewById(R.id.btnSave).performClick();
        // The name is checked first: with neither name nor file set, only the name error appears.
        assertEquals(TestHost.text(R.string.error_invalid_document_name), TestHost.dialogMessage());

        ((EditText) add.findViewById(R.id.etName)).setText("Rental contract");
        // Once a name is set, the same tap reaches the next check and reports the missing file
        // instead.
        add.findViewById(R.id.btnSave).performClick();
        assertEquals(TestHost.text(R.string.error_select_document), TestHost.dialogMessage());
    }
}
