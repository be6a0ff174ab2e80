/*
 * Lets the user create or edit either an event or a feed post on one form, then sends it as a
 * multipart request. onCreate reads the intent extras to choose event or post mode. When
 * "extra_data" is present it also switches to edit mode and seeds the fields and selectedImages
 * with the existing images. Images come from a camera or gallery picker behind a permission-gated
 * dialog; results pass through onActivityResult to onImagesChosen, and updateImageViews redraws
 * the strip from selectedImages. The submit click validates per mode, uploads new files as parts,
 * lists kept images as JSON and picks one of four endpoints.
 */
package com.elravo.user.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.util.AppHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.ui.activity.BaseActivity;
import app.ui.activity.CreateEventOrFeedCallback;
import app.dialog.DatePickerFragment;
import app.media.ApiClient;
import app.media.MediaUtils;
import app.media.MultipartParams;
import app.ui.FormatUtils;
import app.util.RecyclerViewHelper;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.elravo.user.R;
import com.elravo.user.model.community.CreateOrEditPostOrEventImageModel;
import com.elravo.user.model.community.Images;
import com.elravo.user.model.community.mostactive.MostActiveEvent;
import com.elravo.user.model.community.post.Post;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives clicks from the add-image text, location, date and submit views, picker results as
 * ImagePickerCallback, and permission outcomes as EasyPermissions callbacks.
 */
public class CreateEventOrFeedActivity extends BaseActivity implements View.OnClickListener, ImagePickerCallback, EasyPermissions.PermissionCallbacks {

    public AppCompatEditText nameEditText;
    public AppCompatEditText locationEditText;
    public AppCompatEditText dateEditText;
    public AppCompatEditText aboutEditText;
    public TextView addImageText;

    public HorizontalScrollView imageScrollView;
    public LinearLayout imageListLayout;

    /**
     * Read from "extra_is_for_event" in onCreate, defaulting to false; it decides which fields are
     * shown, validated and sent, and which endpoint is used.
     */
    public boolean isEvent = false;
    /**
     * Becomes true only when the intent carries "extra_data"; it adds the "afiles" field on submit
     * and switches the URLs to the edit endpoints.
     */
    public boolean isEditing = false;

    public MostActiveEvent event;
    public Post post;
    /**
     * Id of the event or post being edited; it is only assigned in edit mode, yet it is added as
     * the "id" field on every submit.
     */
    public String id;

    public DatePickerFragment datePicker;

    public CameraImagePicker cameraPicker;
    public ImagePicker galleryPicker;

    public String cameraImagePath;

    /**
     * Thumbnails in display order, each holding either a newly chosen File or a previously
     * uploaded image; a row's index here is the tag on its delete button, and onImagesChosen stops
     * adding at five.
     */
    public ArrayList<CreateOrEditPostOrEventImageModel> selectedImages;
    /**
     * Request code for the place autocomplete overlay. onActivityResult handles it next to the
     * picker codes Picker.PICK_IMAGE_DEVICE and Picker.PICK_IMAGE_CAMERA.
     */
    private static final int PLACE_PICKER_REQUEST = 1;
    /**
     * Both storage write and camera must be held before the picker dialog opens; the same array
     * goes to requestPermissions with request code 100.
     */
    public static final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Create mode: with no "extra_data" extra, onCreate leaves isEditing false and shows empty
     * fields.
     */
    public static Intent createIntent(Context context, boolean isForEvent) {
        Intent intent = new Intent(context, CreateEventOrFeedActivity.class);
        intent.putExtra("extra_is_for_event", isForEvent);
        return intent;
    }

    /**
     * Edit mode for an event: onCreate reads the parcelable back and pre-fills name, date,
     * location, about text and images.
     */
    public static Intent createEditEventIntent(Context context, MostActiveEvent event) {
        Intent intent = new Intent(context, CreateEventOrFeedActivity.class);
        intent.putExtra("extra_is_for_event", true);
        intent.putExtra("extra_data", event);
        return intent;
    }

    /**
     * Edit mode for a post: isEvent is false, so onCreate fills only the about text and images and
     * hides the event fields.
     */
    public static Intent createEditPostIntent(Context context, Post post) {
        Intent intent = new Intent(context, CreateEventOrFeedActivity.class);
        intent.putExtra("extra_is_for_event", false);
        intent.putExtra("extra_data", post);
        return intent;
    }

    /** Open choose picker */
    @AfterPermissionGranted(100)
    private void openPicker() {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.text_message_image_selection);
            // Whatever pickImage() returns is kept in cameraImagePath. onSaveInstanceState persists it,
            // and onRestoreInstanceState hands it back to the camera picker.
            builder.setPositiveButton(R.string.text_camera, (dialog, which) -> cameraImagePath = cameraPicker.pickImage());
            builder.setNegativeButton(R.string.text_gallery, (dialog, which) -> galleryPicker.pickImage());
            builder.show();

        } else {
            // Asks for both permissions with a rationale; onRequestPermissionsResult forwards code
            // 100 to EasyPermissions, which then reruns this method or calls onPermissionsDenied.
            EasyPermissions.requestPermissions(this,
                    getString(R.string.text_camera_and_gallery_permission),
                    100, permissions);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PICK_IMAGE_DEVICE results go to the gallery picker and PICK_IMAGE_CAMERA results to the
        // camera picker, only when RESULT_OK.
        switch (requestCode) {
            // On success the chosen place's address replaces the location text; a cancelled
            // overlay matches neither branch and leaves the field as it was.
            case PLACE_PICKER_REQUEST:
                if(resultCode == RESULT_OK){
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    locationEditText.setText(place.getAddress());
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    showErrorMessage(Autocomplete.getStatusFromIntent(data).getStatusMessage());
                }
                break;

            case Picker.PICK_IMAGE_DEVICE:
                if (resultCode == RESULT_OK) {
                    // Rebuilt when null so the data still reaches a picker with this activity as
                    // listener. Only the callback is set here, not the thumbnail, metadata and
                    // multiple-pick settings from onCreate.
                    if (galleryPicker == null) {
                        galleryPicker = new ImagePicker(this);
                        galleryPicker.setImagePickerCallback(this);
                    }
                    galleryPicker.submit(data);
                }
                break;
            case Picker.PICK_IMAGE_CAMERA:
                if (resultCode == RESULT_OK) {
                    // A recreated camera picker gets cameraImagePath, which onRestoreInstanceState
                    // may have filled, so it can locate the photo it asked the camera to write.
                    if (cameraPicker == null) {
                        cameraPicker = new CameraImagePicker(this, cameraImagePath);
                        cameraPicker.setImagePickerCallback(this);
                    }
                    cameraPicker.submit(data);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Every click handled here is gated by FormatUtils.allowClick, so a rejected tap does
        // nothing at all.
        if (!FormatUtils.allowClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvAddImage:
                openPicker();
                break;
            case R.id.etLocation:
                // Set the fields to specify which types of place data to
// return after the user has made a selection.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS);

// Start the autocomplete intent.
                Intent intent = new Autocomplete.IntentBuilder(
                        AutocompleteActivityMode.OVERLAY, fields)
                        .build(this);
                startActivityForResult(intent, PLACE_PICKER_REQUEST);
                break;
            case R.id.etDate:
                datePicker =
                        DatePickerFragment.newInstance((DatePicker picker, int year, int month, int dayOfMonth) -> {
                            DecimalFormat decimalFormat = new DecimalFormat("00");
                            // Locale.US keeps the digits ASCII whatever the device language.
                            dateEditText.setText(String.format(Locale.US,"%d-%s-%s", year, decimalFormat.format(month + 1), decimalFormat.format(dayOfMonth)));
                        });
                datePicker.show(getSupportFragmentManager(), null);
                break;
            case R.id.btnSubmit:
                // All four fields are read in both modes, but post mode hides name, location and
                // date, so only the about text matters there.
                String aboutEvent = RecyclerViewHelper.getText(aboutEditText);
                String name = RecyclerViewHelper.getText(nameEditText);
                String location = RecyclerViewHelper.getText(locationEditText);
                String date = RecyclerViewHelper.getText(dateEditText);
                MultipartParams.MultipartParamsBuilder paramsBuilder = new MultipartParams.MultipartParamsBuilder();
                if (isEvent) {
                    // Event names need at least two characters, so a single character is rejected
                    // too.
                    if (name.isEmpty() || name.length() < 2) {
                        showError(R.string.error_event_name);
                        return;
                    }
                    if (location.isEmpty()) {
                        showError(R.string.error_event_location);
                        return;
                    }
                    if (date.isEmpty()) {
                        showError(R.string.error_event_date);
                        return;
                    }
                    paramsBuilder.addField("ename", name);
                    paramsBuilder.addField("elocation", location);
                    paramsBuilder.addField("edate", date);
                    paramsBuilder.addField("eabout", aboutEvent);
                } else {
                    // A post needs text or at least one image; either one alone passes, both
                    // missing shows the error.
                    if (aboutEvent.isEmpty() && (selectedImages == null || selectedImages.isEmpty())) {
                        showError(R.string.error_create_post);
                        return;
                    }
                    paramsBuilder.addField("text", aboutEvent);
                }
                paramsBuilder.addField("id", id);
                // Splits selectedImages into new files to upload and kept images to describe as
                // JSON.
                if (selectedImages != null && !selectedImages.isEmpty()) {
                    List<File> files = new ArrayList<>();
                    JSONArray previouslySelectedFileArray = new JSONArray();
                    for (CreateOrEditPostOrEventImageModel image : selectedImages) {
                        // A new file wins: an entry holding both is uploaded as a file and left
                        // out of the JSON array.
                        if (image.getNewSelectedFile() != null) {
                            files.add(image.getNewSelectedFile());
                        } else if (image.getPreviouslySelectedFile() != null) {
                            JSONObject object = image.getPreviouslySelectedFile().getJsonObject();
                            previouslySelectedFileArray.put(object);
                        }
                    }
                    // "afiles" lists the previously uploaded images still present in
                    // selectedImages; it is only sent when editing.
                    if (isEditing) {
                        paramsBuilder.addField("afiles", previouslySelectedFileArray.toString());
                    }
                    if (files.size() != 0) {
                        for (int i = 0; i < files.size(); i++) {
                            if (files.get(i) != null) {
                                // Each new file becomes its own part whose key embeds the file
                                // name, with its media type taken from MediaUtils.getMimeType.
                                paramsBuilder.parts.put(RecyclerViewHelper.builderOf("file", "\"; filename=\"")
                                                .append(files.get(i).getName()).toString(),
                                        RequestBody.create(MediaType.parse(MediaUtils.getMimeType(files.get(i))),
                                                files.get(i)));
                            }
                        }
                    }
                } else if (isEditing) {
                    JSONArray previouslySelectedFileArray = new JSONArray();
                    paramsBuilder.addField("afiles", previouslySelectedFileArray.toString());
                }
                // Endpoint table: editing plus event gives the edit-event path, editing plus post
                // the edit-post path, and the two create paths otherwise.
                String url;
                if (isEditing) {
                    if (isEvent) {
                        url = "portal/user/edit/event";
                    } else {
                        url = "portal/user/edit/post";
                    }
                } else {
                    if (isEvent) {
                        url = "portal/create/new/event";
                    } else {
                        url = "portal/user/create/post";
                    }
                }
                // enqueue runs the call asynchronously, so this handler returns at once and the
                // outcome is left to CreateEventOrFeedCallback.
                ApiClient.getService().submitPostOrEvent(url, AppHelper.getAuthToken(),
                        paramsBuilder.build().parts).enqueue(new CreateEventOrFeedCallback(CreateEventOrFeedActivity.this, this));
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event_or_feed);
        // Created before the extras are read so edit mode can append existing images to it.
        selectedImages = new ArrayList<>();
        Intent intent = getIntent();
        isEvent = intent.getBooleanExtra("extra_is_for_event", false);
        nameEditText = findViewById(R.id.etName);
        locationEditText = findViewById(R.id.etLocation);
        dateEditText = findViewById(R.id.etDate);
        aboutEditText = findViewById(R.id.etAboutEvent);
        imageScrollView = findViewById(R.id.hsv);
        imageListLayout = findViewById(R.id.llImageList);

        addImageText = findViewById(R.id.tvAddImage);
        aboutEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        aboutEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // Both pickers are built before any result can arrive, with thumbnails and metadata turned
        // off; only the gallery picker allows several images at once.
        cameraPicker = new CameraImagePicker(this);
        cameraPicker.shouldGenerateThumbnails(false);
        cameraPicker.shouldGenerateMetadata(false);
        cameraPicker.setImagePickerCallback(this);

        galleryPicker = new ImagePicker(this);
        galleryPicker.shouldGenerateThumbnails(false);
        galleryPicker.shouldGenerateMetadata(false);
        galleryPicker.setImagePickerCallback(this);
        galleryPicker.allowMultiple();

        // Any "extra_data" extra means editing; isEvent decides whether it is read as a
        // MostActiveEvent or a Post.
        if (intent.hasExtra("extra_data")) {

            ArrayList<Images> images = new ArrayList<>();
            isEditing = true;

            if (isEvent) {
                event = intent.getParcelableExtra("extra_data");
                id = event.getId();
                nameEditText.setText(event.getName());
                dateEditText.setText(event.getEdate());
                locationEditText.setText(event.getLocation());
                aboutEditText.setText(event.getText());
                if (event.getImageList() != null && !event.getImageList().isEmpty()) {
                    images.addAll(event.getImageList());
                }
            } else {
                post = intent.getParcelableExtra("extra_data");
                id = post.getId();
                aboutEditText.setText(post.getText());
                if (post.getImageList() != null && !post.getImageList().isEmpty()) {
                    images.addAll(post.getImageList());
                }
            }

            // Existing images are wrapped with only previouslySelectedFile set, so submit re-sends
            // them as JSON rather than uploading them.
            if (!images.isEmpty()) {
                for (Images image : images) {
                    CreateOrEditPostOrEventImageModel model = new CreateOrEditPostOrEventImageModel();
                    model.setPreviouslySelectedFile(image);
                    selectedImages.add(model);
                }
            }
            if (selectedImages != null && !selectedImages.isEmpty()) {
                updateImageViews();
            }
        }
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        if (isEvent) {
            ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(isEditing ? R.string.text_edit_event : R.string.text_create_an_event);
        } else {
            // Post mode hides the event-only fields, leaving the about text, images and submit
            // button.
            locationEditText.setVisibility(View.GONE);
            dateEditText.setVisibility(View.GONE);
            nameEditText.setVisibility(View.GONE);
            aboutEditText.setHint(R.string.text_tell_us_about_the_post);
            ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(isEditing ? R.string.text_edit_post : R.string.text_start_a_new_post);
        }

        // All four listeners point at onClick, which switches on the view id.
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        dateEditText.setOnClickListener(this);
        locationEditText.setOnClickListener(this);
        addImageText.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 100, used by openPicker, is forwarded; other codes stop after the superclass
        // call.
        if (requestCode == 100) {
            // Forward results to the permission handler
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera path into the picker onCreate built, so case PICK_IMAGE_CAMERA
            // finds the photo after the activity was recreated.
            if (savedInstanceState.containsKey("picker_path")) {
                cameraImagePath = savedInstanceState.getString("picker_path");
                cameraPicker.reinitialize(cameraImagePath);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The path is written even when still null, so the key is always present on restore.
        outState.putString("picker_path", cameraImagePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds the whole strip from selectedImages on every call, retagging each row and delete
     * button with its current index; any add or remove must call this again so the tags match the
     * list.
     */
    public final void updateImageViews() {
        if (selectedImages != null && !selectedImages.isEmpty()) {
            imageScrollView.setVisibility(View.VISIBLE);
            // The add-image text stays visible below five images and is hidden from five on: 4
            // images shows it, 5 hides it.
            addImageText.setVisibility(selectedImages.size() < 5 ? View.VISIBLE : View.GONE);
        } else {
            imageScrollView.setVisibility(View.GONE);
            addImageText.setVisibility(View.VISIBLE);
        }
        imageListLayout.removeAllViews();
        for (int i = 0; i < selectedImages.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_view_event_or_feed_images, imageListLayout, false);
            view.setTag(i);
            ImageView imageView = view.findViewById(R.id.ivImage);
            ImageView deleteImage = view.findViewById(R.id.ivDelete);
            deleteImage.setTag(i);
            // A light grey placeholder shows until Glide has loaded each centre-cropped thumbnail.
            RequestOptions options = new RequestOptions().centerCrop()
                    .placeholder(new ColorDrawable(ContextCompat.getColor(this, R.color.lightGrey)));

            CreateOrEditPostOrEventImageModel model = selectedImages.get(i);
            // A new local file loads from disk; otherwise the previously uploaded image loads from
            // its full path.
            if (model.getNewSelectedFile() != null) {
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(this).load(model.getNewSelectedFile());
                drawableRequestBuilder.apply(options);
                drawableRequestBuilder.into(imageView);
            } else {
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(this).load(model.getPreviouslySelectedFile().getFullPath());
                drawableRequestBuilder.apply(options);
                drawableRequestBuilder.into(imageView);
            }

            deleteImage.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.text_delete_image_confirmation);
                builder.setPositiveButton(R.string.text_yes, (dialog, which) -> {
                    // The index is read from the tag when the user confirms, and the bounds check
                    // skips the removal if the list no longer has that position.
                    int index = (int) deleteImage.getTag();
                    if (selectedImages != null && !selectedImages.isEmpty() && index >= 0 && index < selectedImages.size()) {
                        selectedImages.remove(index);
                        updateImageViews();
                    }
                });
                builder.setNegativeButton(R.string.text_no, null);
                builder.show();
            });
            imageListLayout.addView(view);
        }
    }

    @Override
    public void onImagesChosen(@NonNull List<ChosenImage> images) {
        if (images != null && images.size() != 0) {
            for (ChosenImage image : images) {
                // Only the original path is used, since thumbnail generation is turned off on both
                // pickers.
                File file = new File(image.getOriginalPath());
                if (selectedImages == null) {
                    selectedImages = new ArrayList<>();
                }
                // Images beyond five are dropped silently: choosing 3 with 4 held adds only the
                // first and ignores the other 2.
                if (selectedImages.size() < 5) {
                    CreateOrEditPostOrEventImageModel model = new CreateOrEditPostOrEventImageModel();
                    model.setNewSelectedFile(file);
                    selectedImages.add(model);
                }
            }
            updateImageViews();
        }
    }

    @Override
    public void onError(String message) {
        showErrorMessage(message);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial, whatever its request code, opens the system app-settings dialog.
        new AppSettingsDialog.Builder(this).build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        //Do nothing.
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
