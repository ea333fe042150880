/*
 * Wraps one saved file so that Window_Category's grid can hand its path on when the file is
 * tapped.
 */
package com.lanvenex.magicfacebeautyeditor.modelclass;

import java.io.File;

/**
 * One saved creation in the app's Gallery folder.
 */
public class CreationModel {
    private File file;

    public CreationModel(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
