/*
 * Shows the user's profile picture, links to the detail screens and lets the user replace the
 * picture. The add-image button checks camera and storage permissions and offers camera or
 * gallery. The chosen image goes to a square crop screen, then to compression, then to a multipart
 * upload whose returned URL is written into the cached user. The user is fetched from the server
 * when the activity is created and after the company or payment screens return RESULT_OK, then
 * cached with AppHelper.saveUser and drawn by showUser. pickerPath is saved across recreation so a
 * camera result can still be finished.
 */
package app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import app.listener.DashboardListener;
import app.media.ApiCallback;
import app.media.ApiClient;
import app.media.ApiResponse;
import app.media.MultipartParams;
import app.ui.ImageCompressor;
import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.activity.AddressDetailsActivity;
import com.elravo.user.activity.ChangePasswordActivity;
import com.elravo.user.activity.CompanyDetailActivity;
import com.elravo.user.activity.PaymentDetailsActivity;
import com.elravo.user.activity.PersonalDetailsActivity;
import com.elravo.user.model.User;
import com.elravo.user.retrofit.ApiError;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseFragment implements View.OnClickListener,ImagePickerCallback,EasyPermissions.PermissionCallbacks{

    public static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
    public CircleImageView profileImage;
    public CameraImagePicker cameraPicker;
    public ImagePicker galleryPicker;
    /**
     * The file path returned by cameraPicker.pickImage, needed to finish a camera capture; it is
     * written to the saved state in onSaveInstanceState.
     */
    public String pickerPath;
    /**
     * The cropped image file; ImageCompressCallback uploads it directly when compression fails.
     */
    public File imageFile;

    /**
     * Filled by showUser; uploadAvatar writes the new image URL into it, so showUser must have run
     * before an upload succeeds.
     */
    public User user;
    /**
     * This is the host activity cast in onAttach, so the host must implement DashboardListener or
     * the cast throws ClassCastException.
     */
    public DashboardListener listener;
    public Context context;

    /**
     * Because of request code 100, EasyPermissions calls this method again once both permissions
     * are granted through the request below.
     */
    @AfterPermissionGranted(100)
    private void openPicker() {
        // With both permissions held, the user picks camera or gallery; the camera choice records
        // its output path in pickerPath.
        if (EasyPermissions.hasPermissions(context, PERMISSIONS)) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.text_message_image_selection
                    ).setPositiveButton(R.string.text_camera, (dialog, which) ->
                    pickerPath = cameraPicker.pickImage())
                    .setNegativeButton(R.string.text_gallery, (dialog, which) ->
                            galleryPicker.pickImage())
                    .show();

        } else {
            EasyPermissions.requestPermissions(this,getString(R.string.text_camera_and_gallery_permission),100, PERMISSIONS);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the path saved in onSaveInstanceState into the cameraPicker onCreateView built,
        // so a PICK_IMAGE_CAMERA result that arrives after recreation still finds the photo.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("picker_path")) {
            pickerPath = savedInstanceState.getString("picker_path");
            cameraPicker.reinitialize(pickerPath);
        }
        // Runs on each activity creation, including after recreation, so the profile is reloaded
        // from the server.
        fetchUser();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE is the crop result, 100 to 102 come from the detail
        // screens, and PICK_IMAGE_DEVICE and PICK_IMAGE_CAMERA are handed to galleryPicker and
        // cameraPicker.
        switch (requestCode) {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // result stays null when no data Intent came back.
                CropImageView.CropResult result = null;
                if(data != null){
                    result = CropImage.getActivityResult(data);
                }
                // The cropped file is shown at once from its local path. It is then compressed at
                // quality 100 and handed to ImageCompressCallback, which uploads the compressed
                // copy or falls back to imageFile.
                if (resultCode == Activity.RESULT_OK) {
                    imageFile=new File(result.getUri().getPath());
                    loadProfileImage(result.getUri().getPath());
                    ImageCompressor compressor = new ImageCompressor(context,null);
                    compressor.quality = 100;
                    // The list is cleared before the single cropped file is added, so only this
                    // image is compressed.
                    compressor.files.clear();
                    if (imageFile != null) {
                        compressor.files.add(imageFile);
                    }
                    compressor.callback = new ImageCompressCallback(this);
                    if (compressor.files.size() > 0) {
                        ArrayList<File> files = compressor.files;
                        if (compressor.callback != null) {
                            if (files.size() == 0) {
                                compressor.callback.onCompressError("No files added");
                            } else {
                                // Compression runs as an async task; the upload starts from the
                                // callback, not here.
                                compressor.new CompressTask(null).execute(files.toArray(new File[files.size()]));
                            }
                        }
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    showMessage(result.getError().getMessage());
                }
                break;
            // After the personal details screen, the dashboard host refreshes the profile instead
            // of this fragment fetching it.
            case 100:
                if(resultCode==Activity.RESULT_OK){
                    listener.refreshProfile();
                }
                break;
            // After the company (101) or payment (102) screens, the user is reloaded from the
            // server.
            case 101:
                if(resultCode==Activity.RESULT_OK){
                    fetchUser();
                }
                break;
            case 102:
                if(resultCode==Activity.RESULT_OK){
                    fetchUser();
                }
                break;
            case Picker.PICK_IMAGE_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    // A picker is built on demand when none exists yet, so the returned data can
                    // still be decoded.
                    if (galleryPicker == null) {
                        galleryPicker = new ImagePicker(this);
                        galleryPicker.setImagePickerCallback(this);
                    }
                    galleryPicker.submit(data);
                }
                break;
            case Picker.PICK_IMAGE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    if (cameraPicker == null) {
                        // Built with the restored pickerPath, which onActivityCreated also hands
                        // to the instance created in onCreateView.
                        cameraPicker = new CameraImagePicker(this,pickerPath);
                        cameraPicker.setImagePickerCallback(this);
                    }
                    cameraPicker.submit(data);
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs, intents and API callbacks created after attach.
        this.context=context;
        listener= (DashboardListener) this.context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvPersonalDetails:
                // Request codes 100, 101 and 102 select the handling in onActivityResult; nothing
                // here handles the results of the address and password screens.
                startActivityForResult(PersonalDetailsActivity.createIntent(context),100);
                break;
            case R.id.tvAddressDetails:
                startActivity(AddressDetailsActivity.createIntent(context));
                break;
            case R.id.tvPaymentDetails:
                startActivityForResult(PaymentDetailsActivity.createIntent(context),102);
                break;
            case R.id.tvChangePassword:
                startActivity(ChangePasswordActivity.createIntent(context));
                break;
            case R.id.tvCompanyDetails:
                startActivityForResult(CompanyDetailActivity.newIntent(context),101);
                break;
            case R.id.ivAddImage:
                openPicker();
                break;
            default: break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView= inflater.inflate(R.layout.fragment_my_profile, container, false);
        profileImage=rootView.findViewById(R.id.ivProfilePic);
        // The pickers are rebuilt with each view. Thumbnails and metadata are turned off because
        // onImagesChosen uses only the original path.
        cameraPicker = new CameraImagePicker(this);
        cameraPicker.shouldGenerateThumbnails(false);
        cameraPicker.shouldGenerateMetadata(false);
        cameraPicker.setImagePickerCallback(this);
        galleryPicker=new ImagePicker(this);
        galleryPicker.shouldGenerateThumbnails(false);
        galleryPicker.shouldGenerateMetadata(false);
        galleryPicker.setImagePickerCallback(this);
        rootView.findViewById(R.id.ivAddImage).setOnClickListener(this);
        rootView.findViewById(R.id.tvPersonalDetails).setOnClickListener(this);
        rootView.findViewById(R.id.tvAddressDetails).setOnClickListener(this);
        rootView.findViewById(R.id.tvCompanyDetails).setOnClickListener(this);
        rootView.findViewById(R.id.tvPaymentDetails).setOnClickListener(this);
        rootView.findViewById(R.id.tvChangePassword).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 100 goes to EasyPermissions. It then calls onPermissionsGranted or
        // onPermissionsDenied, and re-invokes openPicker when every permission is granted.
        if (requestCode == 100) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before super so the path survives recreation; onActivityCreated reads it back.
        outState.putString("picker_path", pickerPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the cached user, so it must run after AppHelper.saveUser(user). A null cached user throws
     * here.
     */
    public final void showUser() {
        // Replaces the user field with the cached copy written by the last fetch or upload.
        user= AppHelper.getCurrentUser();
        loadProfileImage(user.getProfileImage());
    }

    public final void loadProfileImage(String url) {
        // The light grey placeholder shows while Glide loads the url. A null or empty url skips
        // Glide and shows the bundled user placeholder instead.
        RequestOptions options=new RequestOptions().centerCrop().placeholder(
                new ColorDrawable(ContextCompat.getColor(context,R.color.lightGrey)));
        if(!TextUtils.isEmpty(url)){
            RequestBuilder requestBuilder = Glide.with(this).load(url);
            requestBuilder.apply(options);
            requestBuilder.into(profileImage);
        }else{
            profileImage.setImageResource(R.drawable.ic_user_placeholder);
        }
    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        // Only the first chosen image is cropped; a null or empty list does nothing.
        if(list == null || list.size()==0)return;
        Uri sourceUri = Uri.fromFile(new File(list.get(0).getOriginalPath()));
        CropImageOptions options = new CropImageOptions();
        options.guidelines = CropImageView.Guidelines.ON;
        // A fixed 1:1 ratio gives a square crop for the circular avatar view.
        options.aspectRatioX = 1;
        options.aspectRatioY = 1;
        options.fixAspectRatio = true;
        // Checks the options, throwing on invalid values, before they are parcelled into the
        // intent bundle.
        options.validate();
        Intent intent = new Intent();
        intent.setClass(context, CropImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, sourceUri);
        bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, options);
        intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);
        // The crop result returns to onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onError(String message) {
        // Picker failures are shown through the host's error message.
        showMessage(message);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial opens the app settings dialog so the user can grant the permissions there.
        new AppSettingsDialog.Builder(this).build().show();
    }

    public final void uploadAvatar(File file) {
        MultipartParams.MultipartParamsBuilder builder=new MultipartParams.MultipartParamsBuilder();
        // The file is sent under the multipart field name avatar.
        builder.addFile("avatar",file);
        MultipartParams params=builder.build();
        ApiClient.getService().uploadProfileImage(AppHelper.getAuthToken(),params.parts).enqueue(new ApiCallback(context){
            @Override
            public void onSuccess(Object object) {
                ApiResponse apiResponse=(ApiResponse) object;
                // Results after detach are dropped, since the fragment may no longer have a host
                // or context.
                if(!isAdded())return;
                // The response data is taken as the new image URL and saved into the cached user,
                // so later showUser calls load it. Confirming the success message refreshes the
                // profile through the dashboard.
                user.setProfileImage(apiResponse.data.toString());
                AppHelper.saveUser(user);
                showMessageWithCallback(R.string.text_success_message_profile_image_updated,new ProfileUpdateCallback(ProfileFragment.this));
            }

            @Override
            public void onError(ApiError apiError, Throwable throwable) {
                if(!isAdded())return;
                showApiError(apiError,throwable);
            }
        });
    }

    public final void fetchUser() {
        // Uses the cached user's id, so a user must already be cached; the fresh copy replaces it
        // on success.
        ApiClient.getService().getUser(AppHelper.getAuthToken(),AppHelper.getCurrentUser().getId())
                .enqueue(new ApiCallback(context){
                    @Override
                    public void onSuccess(final Object object) {
                        final User user=(User) object;
                        if(!isAdded())return;
                        AppHelper.saveUser(user);
                        showUser();
                    }
                    @Override
                    public void onError(ApiError apiError, Throwable throwable) {
                        if(!isAdded())return;
                        // Errors are shown in a dialog that can't be cancelled, so the user must
                        // choose: Retry calls fetchUser again, and Exit asks the dashboard to
                        // close the app.
                        String message;
                        if(apiError!=null){
                            message=apiError.getMessage();
                        }else{
                            message = AppHelper.getErrorMessage(throwable);
                        }
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ProfileFragment.this.context);
                        builder.setTitle(R.string.text_error);
                        builder.setIcon(R.drawable.ic_error_icon);
                        builder.setMessage(message);
                        builder.setPositiveButton(R.string.text_retry, (dialog, which) ->
                                fetchUser());
                        builder.setNegativeButton(R.string.text_exit, (dialog, which) ->
                                listener.exitApp());
                        builder.setCancelable(false);
                        builder.show();
                    }
                });

    }

}
