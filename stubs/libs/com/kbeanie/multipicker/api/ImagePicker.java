/*
 * Stand-in for kbeanie MultiPicker's `com.kbeanie.multipicker.api.ImagePicker`, which no registry
 * serves: picks images on the device with the system's ACTION_GET_CONTENT and copies each one into
 * a file of the app's own.
 */
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.core.ImagePickerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker extends ImagePickerImpl {

    private boolean allowMultiple;

    public ImagePicker(Activity activity) {
        super(activity, null);
    }

    public ImagePicker(Fragment fragment) {
        super(null, fragment);
    }

    /** Lets the user pick several images at once. */
    public void allowMultiple() {
        allowMultiple = true;
    }

    /** Opens the system's image chooser; its result comes back with PICK_IMAGE_DEVICE. */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        startActivity(intent, Picker.PICK_IMAGE_DEVICE);
    }

    @Override
    public void submit(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            callback.onError("No image was picked.");
            return;
        }
        List<ChosenImage> images = new ArrayList<>();
        try {
            for (Uri uri : uris) {
                images.add(new ChosenImage(copy(uri).getAbsolutePath()));
            }
        } catch (IOException e) {
            callback.onError("The picked image could not be read: " + e.getMessage());
            return;
        }
        // Copying and the callback happen at once on the calling thread; the real library
        // processes picked images on a background thread before calling back.
        callback.onImagesChosen(images);
    }

    private File copy(Uri uri) throws IOException {
        ContentResolver resolver = getContext().getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = newImageFile(extension != null ? extension : "jpg");
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no content at " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
