/*
 * Stand-in for kbeanie MultiPicker's `com.kbeanie.multipicker.api.Picker`, which no registry
 * serves: the request codes the pickers start their intents with.
 */
package com.kbeanie.multipicker.api;

public class Picker {

    public static final int PICK_IMAGE_DEVICE = 3111;
    public static final int PICK_IMAGE_CAMERA = 4222;
}
