/*
 * Stand-in for Android-Image-Cropper's `com.theartofdev.edmodo.cropper.CropImageView`, which no
 * registry serves. The app uses only its nested types: the guidelines option and the crop result.
 */
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    /** When the crop window shows its guidelines. */
    public enum Guidelines { ON }

    /** The cropped image's file uri, or the error that stopped the crop. */
    public static class CropResult {

        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
