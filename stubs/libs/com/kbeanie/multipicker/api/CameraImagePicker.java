/*
 * Stand-in for kbeanie MultiPicker's `com.kbeanie.multipicker.api.CameraImagePicker`, which no
 * registry serves: takes a picture with the system's camera (MediaStore.ACTION_IMAGE_CAPTURE)
 * into a file of the app's own, shared with the camera through the app's FileProvider
 * (authority: package name + ".provider").
 */
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.core.ImagePickerImpl;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

public class CameraImagePicker extends ImagePickerImpl {

    private String path;

    public CameraImagePicker(Activity activity) {
        super(activity, null);
    }

    public CameraImagePicker(Fragment fragment) {
        super(null, fragment);
    }

    /** For a host recreated while the camera ran: path is what pickImage() returned. */
    public CameraImagePicker(Activity activity, String path) {
        super(activity, null);
        this.path = path;
    }

    public CameraImagePicker(Fragment fragment, String path) {
        super(null, fragment);
        this.path = path;
    }

    /** For a picker rebuilt with its host: path is what pickImage() returned before. */
    public void reinitialize(String path) {
        this.path = path;
    }

    /**
     * Opens the camera; its result comes back with PICK_IMAGE_CAMERA. Returns the path the picture
     * is written to, for the host to keep across recreation (null if no file could be made).
     */
    public String pickImage() {
        Context context = getContext();
        try {
            File file = newImageFile("jpg");
            path = file.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(intent, Picker.PICK_IMAGE_CAMERA);
        } catch (IOException e) {
            callback.onError("No file for the picture could be made: " + e.getMessage());
            return null;
        }
        return path;
    }

    @Override
    public void submit(Intent data) {
        if (path == null || new File(path).length() == 0) {
            callback.onError("The camera returned no picture.");
        } else {
            // Calls back at once on the calling thread with only a path; the real library
            // processes the picture (size, orientation, thumbnails) on a background thread before
            // calling back.
            callback.onImagesChosen(Collections.singletonList(new ChosenImage(path)));
        }
    }
}
