/*
 * Holds static values shared across screens. These are storage folder paths built from the
 * external storage root when the class loads, key strings, a font asset path, and mutable statics
 * for the final bitmap, the blush option and the creation flag. Window_Start reads
 * TEMP_FOLDER_NAME and BICHOOSER_FOLDER when it is destroyed.
 */
package com.lanvenex.magicfacebeautyeditor.beautylib;

import android.graphics.Bitmap;
import android.os.Environment;

import com.lanvenex.magicfacebeautyeditor.beautyeditor.TuneEditorFace;

public class AppUtils {


    public static String FREE_APPS = "market://search?q=pub:Sample Publisher";
    public static String MORE_APPS = "market://search?q=pub: Demo+Publisher";
    public static String imagePath = "imagePath";
    public static String FinalURI = "finaluri";
    /**
     * These paths are fixed once, at class initialization. FOLDER_NAME and TEMP_FOLDER_NAME use
     * "Beauty_Makeup", while PICTURES_FOLDER uses "Beauty Makeup" with a space, so they are
     * separate folders.
     */
    public static String FOLDER_NAME = Environment.getExternalStorageDirectory() + "/Beauty_Makeup/";
    public static String TEMP_FOLDER_NAME = (Environment.getExternalStorageDirectory() + "/Beauty_Makeup/temp/");
    public static String BICHOOSER_FOLDER = Environment.getExternalStorageDirectory().toString() + "/bichooser";
    public static String PICTURES_FOLDER = Environment.getExternalStorageDirectory() + "/Beauty Makeup/Beauty Makeup Pictures/";

    public static Bitmap FinalBitmap;

    public static String FONT_STYLE = "fonts/roboto_medium.ttf";

    public static TuneEditorFace.Options isBlushChecked;


    public static boolean isfrommycreation = false;


}
