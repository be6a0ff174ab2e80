/*
 * Stand-in for kbeanie MultiPicker's `com.kbeanie.multipicker.api.entity.ChosenImage`, which no
 * registry serves: a picked image, as a file the app can read.
 */
package com.kbeanie.multipicker.api.entity;

/**
 * Holds only the path, unlike the library's ChosenImage, which also carries thumbnails, size and
 * metadata.
 */
public class ChosenImage {

    private final String originalPath;

    public ChosenImage(String originalPath) {
        this.originalPath = originalPath;
    }

    /** Path of the picked image's file in the app's storage. */
    public String getOriginalPath() {
        return originalPath;
    }
}
