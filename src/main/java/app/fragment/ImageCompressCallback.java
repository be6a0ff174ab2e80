package app.fragment;

import app.ui.ImageCompressor;

import java.io.File;
import java.util.ArrayList;

/**
 * Compression callback for the avatar. It reads the fragment's imageFile, so that file must be set
 * before compression starts.
 */
public class ImageCompressCallback implements ImageCompressor.Callback{

    public final ProfileFragment profileFragment;

    public ImageCompressCallback(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    // Uploads the compressed copy of the cropped image.
    @Override
    public void onCompressed(ArrayList<File> files) {
        profileFragment.uploadAvatar(files.get(0));
    }

    // Uploads the cropped image file regardless of the message received.
    @Override
    public void onCompressError(String message) {
        profileFragment.uploadAvatar(profileFragment.imageFile);
    }

}
