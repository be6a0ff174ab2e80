/*
 * Stand-in for kbeanie MultiPicker's `com.kbeanie.multipicker.core.ImagePickerImpl`, which no
 * registry serves: what ImagePicker and CameraImagePicker share. The host is an Activity or an
 * androidx Fragment, which gets the result in its onActivityResult and hands it to submit(Intent).
 * Picked images are files under the app's cache dir, in "pictures/".
 */
package com.kbeanie.multipicker.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;

import java.io.File;
import java.io.IOException;

public abstract class ImagePickerImpl {

    protected final Activity activity;
    protected final Fragment fragment;
    protected ImagePickerCallback callback;

    protected ImagePickerImpl(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    /** This stand-in makes no thumbnails; the app turns them off. */
    public void shouldGenerateThumbnails(boolean generate) {
    }

    /** This stand-in reads no image metadata; the app turns it off. */
    public void shouldGenerateMetadata(boolean generate) {
    }

    /** Hands the picked images of a RESULT_OK intent to the callback. */
    public abstract void submit(Intent data);

    protected Context getContext() {
        return activity != null ? activity : fragment.requireContext();
    }

    protected void startActivity(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /** A new empty file for a picked image. */
    protected File newImageFile(String extension) throws IOException {
        File dir = new File(getContext().getCacheDir(), "pictures");
        dir.mkdirs();
        return File.createTempFile("IMG_", "." + extension, dir);
    }
}
