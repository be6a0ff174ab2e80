/*
 * Stand-in for kbeanie MultiPicker's `com.kbeanie.multipicker.api.callbacks.ImagePickerCallback`,
 * which no registry serves.
 */
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface ImagePickerCallback {

    void onImagesChosen(List<ChosenImage> images);

    void onError(String message);
}
