/*
 * Turns an effect position into a GPUImage filter and passes it back through the listener instead
 * of returning it. Only the vintage position builds anything: it decodes the overlay that
 * Window_Shapes.overlayid names, keeps it in the shared static overlayBmp, and wraps it in an
 * overlay blend filter. Every other position returns without calling the listener.
 */
package com.lanvenex.magicfacebeautyeditor.beautyeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;

/**
 * Builds the GPUImage filters of the editor's effects.
 */
public class ToolsGPUImageFilter {

    /** The overlay of the last vintage effect, blended over the picture. */
    public static Bitmap overlayBmp;

    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    /**
     * Position 24 is the vintage effect: the overlay chosen in Window_Shapes.overlayid is decoded
     * and handed on inside an overlay blend filter.
     */
    public static void Applyeffects(int position, Context context, OnGpuImageFilterChosenListener listener) {
        if (position == 24) {
            // overlayid must already be set when this runs. The overlay is decoded afresh on each
            // call, and the new bitmap replaces the previous overlayBmp reference.
            overlayBmp = BitmapFactory.decodeResource(context.getResources(), Window_Shapes.overlayid);
            GPUImageOverlayBlendFilter filter = new GPUImageOverlayBlendFilter();
            filter.setBitmap(overlayBmp);
            listener.onGpuImageFilterChosenListener(filter);
        }
    }

    /**
     * Holds the filter that an adjustment would change.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }
    }
}
