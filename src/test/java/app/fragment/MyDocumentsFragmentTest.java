/*
 * Tests the documents screen against the test backend. Before each test a small PDF named Lease is
 * uploaded through the API for the signed-in user, then home is opened on documents and the test
 * waits for its single row. The tests download the file and check the viewer intent, retry after a
 * connection cut off partway, and delete the document after confirming. Downloads are read back
 * from the app's files/documents folder.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.recyclerview.widget.RecyclerView;

import app.media.ApiClient;
import app.media.MultipartParams;

import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.activity.HomeActivity;
import com.elravo.user.recyclerview.BaseRecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My documents: list them, open one in a viewer, delete one.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDocumentsFragmentTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    HomeActivity home;
    RecyclerView list;

    @Before
    public void listOneDocument() throws Exception {
        // Without this mapping Robolectric knows no type for .pdf, and the viewer intent could not
        // carry application/pdf.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        TestHost.signedIn("jane@example.com");
        File lease = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lease.pdf");
        // The file's text is what each download test later expects to read back.
        Files.write(lease.toPath(), "%PDF lease".getBytes(StandardCharsets.UTF_8));
        // Uploading through the API before home opens means the list's first load already contains
        // the document.
        ApiClient.getService().addDocument(AppHelper.getAuthToken(), new MultipartParams.MultipartParamsBuilder()
                .addField("name", "Lease").addFile("file", lease).build().parts).execute();
        home = TestHost.home(R.id.tvMyDocuments);
        // The screen's list is a BaseRecyclerView; rows live in its inner recyclerView.
        list = ((BaseRecyclerView) home.findViewById(R.id.baseRecyclerView)).recyclerView;
        TestHost.waitUntil(() -> list.getChildCount() == 1);
    }

    @Test
    public void aListedDocumentIsDownloadedAndHandedToAViewer() throws Exception {
        // The download path runs only with this storage permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View row = TestHost.row(list, R.id.tvName, "Lease");
        row.findViewById(R.id.tvDownload).performClick();

        TestHost.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The downloaded copy is the first entry of files/documents, and it must hold the uploaded
        // bytes exactly.
        File downloaded = new File(home.getFilesDir(), "documents").listFiles()[0];
        assertEquals("%PDF lease", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The file is shared through a content URI under the app's provider authority, with read
        // permission granted to the viewer.
        assertEquals("com.elravo.user.provider", viewer.getData().getAuthority());
        assertEquals("application/pdf", viewer.getType());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI path mirrors the folder name and the stored file's name.
        assertEquals("/documents/" + downloaded.getName(), viewer.getData().getPath());
    }

    @Test
    public void aDownloadCutOffPartwayIsDownloadedAgainOnTheNextTap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A server whose connection drops after the first bytes of the document.
        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cut.createContext("/", exchange -> {
            // The response announces 1000 bytes but only 4 are sent before the exchange closes, so
            // the client sees a truncated body.
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write("%PDF".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        cut.start();
        // host returns the previous backend URL, which the finally block puts back even if the
        // wait fails.
        String backendUrl = TestHost.host("http://127.0.0.1:" + cut.getAddress().getPort() + "/api/");
        View download = TestHost.row(list, R.id.tvName, "Lease").findViewById(R.id.tvDownload);
        try {
            download.performClick();
            // A cut-off download is reported with a toast, not a dialog.
            TestHost.waitUntil(() -> TestHost.text(R.string.text_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            cut.stop(0);
            TestHost.host(backendUrl);
        }

        // The second tap goes to the restored backend, and the stored file must hold the full
        // content, not the partial bytes.
        TestHost.tap(download);
        TestHost.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        File downloaded = new File(home.getFilesDir(), "documents").listFiles()[0];
        assertEquals("%PDF lease", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aDocumentIsDeletedOnceConfirmed() throws Exception {
        TestHost.row(list, R.id.tvName, "Lease").findViewById(R.id.tvDelete).performClick();
        // Deleting asks for confirmation first; nothing is removed until OK is pressed.
        assertEquals(TestHost.text(R.string.text_delete_document_confirmation), TestHost.dialogMessage());
        TestHost.ok();

        TestHost.waitUntil(() -> "Document deleted".equals(TestHost.dialogMessage()));
        assertEquals(0, list.getChildCount());
        // The server's list is checked too, so the removal is not only on screen.
        assertTrue(ApiClient.getService().getDocuments(AppHelper.getAuthToken()).execute().body().getData().isEmpty());
    }
}
