/*
 * Exercises Window_Shapes on top of a TuneEditorFace, both built fresh in setUp from the bundled
 * icon picture. The tests read private state of Window_Shapes, GPUImage and SandboxView by field
 * name through reflection, and they synthesize touches with explicit pointer coordinates. They
 * follow a save through to Window_FinalImage and its share intent, checking along the way the
 * MediaStore stub that Host.prepare returns.
 */
package com.lanvenex.magicfacebeautyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvenex.magicfacebeautyeditor.beautyeditor.ToolsGPUImageFilter;
import com.lanvenex.magicfacebeautyeditor.beautyeditor.TuneEditorFace;
import com.lanvenex.magicfacebeautyeditor.beautyeditor.Window_FinalImage;
import com.lanvenex.magicfacebeautyeditor.beautyeditor.Window_Shapes;
import com.lanvenex.magicfacebeautyeditor.beautylib.AppUtils;
import com.lanvenex.magicfacebeautyeditor.beautylib.SandboxView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;

@RunWith(RobolectricTestRunner.class)
public class ShapesTest {
    private MediaStoreStub media;
    private TuneEditorFace editor;
    private ActivityController<Window_Shapes> controller;
    private Window_Shapes shapes;

    @Before
    public void setUp() {
        media = Host.prepare();
        // Gives overlayid a known value before the screen starts, so the effect test sees it
        // change.
        Window_Shapes.overlayid = -1;
        AppUtils.imagePath = CategoryTest.PICTURE;
        // The editor is started first so that TuneEditorFace.activity points at it, which lets a
        // save finish it.
        editor = Robolectric.buildActivity(TuneEditorFace.class).setup().get();
        controller = Robolectric.buildActivity(Window_Shapes.class).setup();
        shapes = controller.get();
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, so the name
     * must be declared there.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Takes the index-th cell of a strip and returns its first child, the view the tests click.
     */
    private View strip(int strip, int index) {
        return ((ViewGroup) ((ViewGroup) shapes.findViewById(strip)).getChildAt(index)).getChildAt(0);
    }

    private Drawable shapeBackground() {
        return shapes.findViewById(R.id.facetuneshapes_background).getBackground();
    }

    /**
     * Builds an event with one pointer per x, y pair and pointer ids 0, 1 and so on. For example,
     * the pairs 30, 50 and 130, 50 give two fingers 100 apart.
     */
    private static MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void effectHandsItsOverlayToGpuImage() throws Exception {
        // Opens the effects panel; the fourth vintage cell then picks vintage_pic4.
        shapes.findViewById(R.id.facetune_edit).performClick();
        try {
            strip(R.id.vintage_gallery, 3).performClick();
        } catch (UnsatisfiedLinkError noEglHere) {
            // GPUImage renders through EGL, which the host lacks; the filter is set before that.
        }
        assertEquals(R.drawable.vintage_pic4, Window_Shapes.overlayid);
        assertEquals(120, ToolsGPUImageFilter.overlayBmp.getWidth());
        // Reads GPUImage's private mFilter to check that the filter from the listener reached it
        // carrying the same bitmap.
        GPUImageOverlayBlendFilter filter = (GPUImageOverlayBlendFilter) field(field(shapes, "mGPUImage"), "mFilter");
        assertSame(ToolsGPUImageFilter.overlayBmp, filter.getBitmap());
    }

    @Test
    public void shapeShowsBehindThePictureAndTakesTheChosenColour() throws Exception {
        shapes.findViewById(R.id.shapesEdit).performClick();
        assertEquals(View.VISIBLE, shapes.findViewById(R.id.facetune_shape_screen).getVisibility());
        // The third shape cell; with no colour chosen, the background is the shape drawable
        // itself.
        strip(R.id.factuneshapeslayout, 2).performClick();
        assertEquals(R.drawable.tree, shadowOf(shapeBackground()).getCreatedFromResId());

        shapes.findViewById(R.id.factune_shapes_color).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the dialog click posted, so the coloured background is in place
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(field(shapes, "shapeBmp"), ((BitmapDrawable) shapeBackground()).getBitmap());
        // Changing shape while colour is on rebuilds shapeBmp from the new shape, as the width
        // check against the flower drawable shows.
        strip(R.id.factuneshapeslayout, 4).performClick();
        assertSame(field(shapes, "shapeBmp"), ((BitmapDrawable) shapeBackground()).getBitmap());
        assertEquals(BitmapFactory.decodeResource(shapes.getResources(), R.drawable.flower).getWidth(),
                ((BitmapDrawable) shapeBackground()).getBitmap().getWidth());
    }

    @Test
    public void pictureIsDraggedWithOneFingerAndScaledWithTwo() throws Exception {
        shapes.findViewById(R.id.shapesEdit).performClick();
        // Lets the shape screen lay out, so SandboxView has a size and onSizeChanged has set its
        // starting matrix.
        shadowOf(Looper.getMainLooper()).idle();
        SandboxView view = (SandboxView) ((ViewGroup) shapes.findViewById(R.id.facetuneimg_frame)).getChildAt(0);
        Matrix matrix = (Matrix) field(view, "matrix");
        float[] before = new float[9], after = new float[9];
        matrix.getValues(before);
        // A drag from (10, 10) to (30, 50) must add 20 and 40 to the translation.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 50));
        matrix.getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 20, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 40, after[Matrix.MTRANS_Y], 0.01);

        // The second pointer goes down at index 1, 100 pixels from the first. Moving it to x = 230
        // makes the spacing 200, a scale factor of 2 about (130, 50).
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 50, 130, 50));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 50, 230, 50));
        matrix.getValues(after);
        assertEquals(before[Matrix.MSCALE_X] * 2, after[Matrix.MSCALE_X], 0.01);
    }

    private File saveAndOpenFinalImage() {
        // The share button is what saves; it also closes both editor screens and opens the final
        // image.
        shapes.findViewById(R.id.facetune_share).performClick();
        File saved = new File(AppUtils.FinalURI);
        assertTrue(saved.exists());
        assertEquals(new File(AppUtils.FOLDER_NAME + "/Gallery/"), saved.getParentFile());
        // The stub must hold exactly one row whose _data is the saved path, so the file was
        // registered with the media store once.
        assertEquals(1, media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "_data = ?", new String[]{saved.getAbsolutePath()}, null).getCount());
        assertTrue(shapes.isFinishing());
        assertTrue(editor.isFinishing());
        Intent next = shadowOf(shapes).getNextStartedActivity();
        assertEquals(Window_FinalImage.class.getName(), next.getComponent().getClassName());
        Window_FinalImage finalImage = Robolectric.buildActivity(Window_FinalImage.class, next).setup().get();
        assertSame(AppUtils.FinalBitmap, ((BitmapDrawable) ((ImageView) finalImage.findViewById(R.id.final_img)).getDrawable()).getBitmap());
        // Destroying Window_Shapes must not recycle the bitmap that the final screen still shows.
        controller.pause().stop().destroy();
        assertFalse(AppUtils.FinalBitmap.isRecycled());
        finalImage.findViewById(R.id.btn_share).performClick();
        // The chooser wraps the send intent, so the stream is read from its EXTRA_INTENT.
        Intent share = shadowOf(finalImage).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
        return saved;
    }

    @Test
    public void saveInPlainModeOnlineKeepsThePicture() {
        File saved = saveAndOpenFinalImage();
        // In plain mode the file keeps the source picture's width.
        assertEquals(BitmapFactory.decodeFile(CategoryTest.PICTURE).getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void saveInShapesModeOfflineKeepsTheShapeScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes ConnectionDetector report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shapes.findViewById(R.id.shapesEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File saved = saveAndOpenFinalImage();
        View screen = shapes.findViewById(R.id.facetune_shape_screen);
        // The saved height equals the shape screen's and differs from the picture's, so the
        // screen, not the picture, was written.
        assertEquals(screen.getHeight(), BitmapFactory.decodeFile(saved.getPath()).getHeight());
        assertNotEquals(BitmapFactory.decodeFile(CategoryTest.PICTURE).getHeight(), screen.getHeight());
    }

    @Test
    public void saveThatCannotBeWrittenKeepsTheEditorOpen() {
        String folder = AppUtils.FOLDER_NAME;
        // A folder under an existing file cannot be created, so the save must fail.
        AppUtils.FOLDER_NAME = CategoryTest.PICTURE + "/";
        try {
            shapes.findViewById(R.id.facetune_share).performClick();
        } finally {
            // Restored in finally, so later tests see the real folder even if the click throws.
            AppUtils.FOLDER_NAME = folder;
        }
        assertEquals("image could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shapes).getNextStartedActivity());
        assertFalse(shapes.isFinishing());
        // No row at all means that a failed save registers nothing.
        assertEquals(0, media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, null).getCount());
    }

    @Test
    public void unreadablePictureClosesTheEditor() {
        AppUtils.imagePath = "/no/such/picture.jpg";
        // Without this, Robolectric's BitmapFactory hands back a placeholder for a missing file;
        // with it, decoding gives null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shapes = Robolectric.buildActivity(Window_Shapes.class).setup().get();
        // Window_Shapes reports the unreadable picture and closes instead of opening on nothing.
        assertEquals("unsupported image file", ShadowToast.getTextOfLatestToast());
        assertTrue(shapes.isFinishing());
    }
}
