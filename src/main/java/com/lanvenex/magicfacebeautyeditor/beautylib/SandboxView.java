/*
 * Keeps one Matrix that maps the bitmap into the view. onSizeChanged resets it to a centred fit,
 * touch events post translations and scales onto it, and onDraw paints through it. The last finger
 * position and the last finger spacing are kept between events, so each move applies only the
 * change since the previous event.
 */
package com.lanvenex.magicfacebeautyeditor.beautylib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the picture inside the shape screen. One finger drags it, two fingers scale it about
 * their midpoint.
 */
public class SandboxView extends View {
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private float lastX, lastY, lastSpacing;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    // The picture starts fitted and centred in the view.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: a 540 by 540 bitmap in a 1080 by 1920 view gives scale min(2, 3.56) = 2, then
        // offsets of 0 and (1920 - 1080) / 2 = 420. The picture fills the width and sits in the
        // middle vertically.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        // setScale replaces the whole matrix, so any drag or zoom is discarded whenever the size
        // changes.
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays drags on from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float spacing = spacing(event);
                    // Scaling by the ratio of new spacing to old, about the fingers' midpoint,
                    // keeps them over the same picture points. For example, a spacing of 100 that
                    // grows to 200 doubles the scale.
                    float scale = spacing / lastSpacing;
                    matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpacing = spacing;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
