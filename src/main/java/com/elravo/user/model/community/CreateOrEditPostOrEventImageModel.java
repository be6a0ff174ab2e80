/*
 * Pairs a newly chosen local File with a previously selected Images entry for a post or event
 * image; nothing here requires either field to be set or checks that only one is.
 */
package com.elravo.user.model.community;

import java.io.File;

public class CreateOrEditPostOrEventImageModel {
    public File newSelectedFile;
    public Images previouslySelectedFile;

    public File getNewSelectedFile() {
        return newSelectedFile;
    }

    public Images getPreviouslySelectedFile() {
        return previouslySelectedFile;
    }

    public void setNewSelectedFile(File newSelectedFile) {
        this.newSelectedFile = newSelectedFile;
    }

    public void setPreviouslySelectedFile(Images previouslySelectedFile) {
        this.previouslySelectedFile = previouslySelectedFile;
    }
}
