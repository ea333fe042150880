/*
 * init keeps the given context in a static field and loads OpenCV through OpenCVLoader.initDebug,
 * logging success or failure under the tag "ly".
 */
package com.lanvenex.magicfacebeautyeditor.beautylib;

import android.content.Context;
import android.util.Log;

import org.opencv.android.OpenCVLoader;

public class CVHelper {
    private static final String TAG = "ly";
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
        Log.i(TAG, "OpenCV library load!");
        if (!OpenCVLoader.initDebug()) {
            Log.e(TAG, "OpenCV load not successfully");
        } else {
            Log.i(TAG, "OpenCV load  successfully");
        }
    }
}
