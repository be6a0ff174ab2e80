package app.fragment;

import app.ui.ImageCompressor;

/**
 * Compression callback for the avatar. It reads the fragment's imageFile, so that file must be set
 * before compression starts.
 */
public class ImageCompressCallback implements ImageCompressor.Callback{

    public final ProfileFragment profileFragment;

    public ImageCompressCallback(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    // Uploads the cropped image file regardless of the message received.
    @Override
    public void onCompressError(String message) {
        profileFragment.uploadAvatar(profileFragment.imageFile);
    }

}
