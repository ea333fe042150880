/*
 * Wraps a single media scanner call for one path.
 */
package com.lanvenex.magicfacebeautyeditor.beautyeditor;

import android.content.Context;
import android.media.MediaScannerConnection;

public class Window_ScanFile {

    /**
     * Has the media scanner look at the path again, so the gallery forgets a deleted file. Every
     * API level that the app runs on (21 and later) has scanFile.
     */
    public void refreshGallery(Context context, String path, int apiVersion) {
        // Null MIME types leave the type to the scanner, and with no callback nothing is told when
        // the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
