/*
 * Tests the profile screen's avatar flow and its failure exit. The image source dialog is answered
 * through press, whose negative button picks the gallery and positive button the camera. The
 * gallery test makes a real JPEG, feeds it through the picker and crop results by hand and checks
 * that the server stored a JPEG. The camera test recreates home while the camera is out and checks
 * that the crop still gets the same file. The last test stops the server and checks that the
 * screen exits when the profile cannot be fetched.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;

import app.util.AppHelper;
import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.activity.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Test
    public void changesTheAvatarFromTheGallery() throws Exception {
        // Both permissions are granted up front so the source dialog opens without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Maps .jpg to image/jpeg for Robolectric, which knows no type otherwise.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40×30 JPEG at quality 90, so the upload holds decodable image data.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        TestHost.signedIn("jane@example.com");
        HomeActivity home = TestHost.home(R.id.rlProfileLayout);

        TestHost.profile(home).getView().findViewById(R.id.ivAddImage).performClick();
        // The negative button chooses the gallery, confirmed by the ACTION_GET_CONTENT request
        // below.
        press(DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picker's answer is a file URI pointing at the photo just written.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Receiving the picked image starts the crop screen for a result.
        Intent cropRequest = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity crop = TestHost.launch(cropRequest);
        // The crop screen's own result code and data are handed back to home, since Robolectric
        // does not deliver them.
        shadowOf(home).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        TestHost.waitUntil(() -> TestHost.text(R.string.text_success_message_profile_image_updated).equals(TestHost.dialogMessage()));
        TestHost.ok();
        String image = AppHelper.getCurrentUser().getProfileImage();
        // The stored URL must sit under the server's uploads path, built by swapping api/ for
        // uploads/ in the base URL.
        assertTrue(image, image.startsWith(backend.server.baseUrl().replace("api/", "uploads/")));
        // The server must serve the upload back as image/jpeg.
        assertEquals("image/jpeg", new URL(image).openConnection().getContentType());
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedGoesToTheCrop() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestHost.signedIn("jane@example.com");
        HomeActivity home = TestHost.home(R.id.rlProfileLayout);
        ProfileFragment profile = TestHost.profile(home);
        profile.getView().findViewById(R.id.ivAddImage).performClick();
        // The positive button chooses the camera.
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        // The camera writes its picture while the screen is recreated, then returns.
        Files.write(new File(profile.pickerPath).toPath(), "JPEG".getBytes());
        // recreate returns a new home; the camera result is delivered to it with null data, as a
        // camera writing to a set path returns.
        HomeActivity recreated = (HomeActivity) TestHost.recreate();
        shadowOf(recreated).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);

        Intent crop = shadowOf(recreated).getNextStartedActivityForResult().intent;
        // The crop source must equal the path the original fragment chose before recreation, so
        // that path survives recreation.
        assertEquals(Uri.fromFile(new File(profile.pickerPath)), crop.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE").getParcelable("CROP_IMAGE_EXTRA_SOURCE"));
    }

    @Test
    public void exitsWhenTheProfileCannotBeFetched() throws Exception {
        TestHost.signedIn("jane@example.com");
        HomeActivity home = TestHost.home();
        // Home is opened first and the server stopped only afterwards, so only the profile fetch
        // fails.
        TestHost.stop(backend.server);
        home.findViewById(R.id.rlProfileLayout).performClick();
        // Lets the profile screen's transaction and request start before polling for the error
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        TestHost.waitUntil(() -> "Could not reach the server. Please check your internet connection and try again.".equals(TestHost.dialogMessage()));
        press(DialogInterface.BUTTON_NEGATIVE);
        // The negative button of the connection error dialog finishes home.
        assertTrue(home.isFinishing());
    }

    /** Presses a button of the dialog showing now (the picker's is a platform dialog). */
    static void press(int which) {
        // The source picker is a platform AlertDialog, other dialogs are androidx ones; both
        // expose getButton with the same which values.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        // Runs the work posted by the click so the next step sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
