/*
 * Drives Window_Category and TuneEditorFace under Robolectric. A picker or camera result is fed
 * back through the shadow activity and checked for the written file and the editor start. Saved
 * files in the Gallery folder are checked to be listed and to open the final image, and the editor
 * is checked to load OpenCV and move on to Window_Shapes. Each test starts from a fresh
 * Window_Category built after Host.prepare.
 */
package com.lanvenex.magicfacebeautyeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenex.magicfacebeautyeditor.beautyeditor.TuneEditorFace;
import com.lanvenex.magicfacebeautyeditor.beautyeditor.Window_Category;
import com.lanvenex.magicfacebeautyeditor.beautyeditor.Window_FinalImage;
import com.lanvenex.magicfacebeautyeditor.beautyeditor.Window_Shapes;
import com.lanvenex.magicfacebeautyeditor.beautylib.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    /**
     * A path relative to the working directory, so the tests must run from the folder that holds
     * src.
     */
    static final String PICTURE = "src/main/res/drawable/icon.png";
    private Window_Category category;

    @Before
    public void setUp() {
        Host.prepare();
        category = Robolectric.buildActivity(Window_Category.class).setup().get();
    }

    /**
     * Clicks the button, consumes the intent that the click started, and feeds the result back
     * under the request's code. It returns the request so the caller can check its action.
     */
    private Intent pick(int button, int resultCode, Intent data) {
        category.findViewById(button).performClick();
        // startActivityForResult is recorded in both the plain list and the for-result list.
        // Popping the plain one here makes the next getNextStartedActivity return the editor, or
        // null when nothing else started.
        shadowOf(category).getNextStartedActivity();
        Intent request = shadowOf(category).getNextStartedActivityForResult().intent;
        shadowOf(category).receiveResult(request, resultCode, data);
        return request;
    }

    private void opensEditorOnAFileIn(String folder) {
        assertEquals(TuneEditorFace.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());
        // Only the parent folders are compared, since the file name carries a time stamp.
        assertEquals(new File(folder), new File(AppUtils.imagePath).getParentFile());
        assertNotNull(BitmapFactory.decodeFile(AppUtils.imagePath));
    }

    @Test
    public void galleryPickIsWrittenAndOpensTheEditor() throws Exception {
        byte[] picture = Files.readAllBytes(Paths.get(PICTURE));
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // openInputStream on this Uri now yields the icon's bytes, so the copy can be compared
        // byte for byte.
        shadowOf(category.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));

        Intent request = pick(R.id.btn_gallery, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(Intent.ACTION_PICK, request.getAction());
        opensEditorOnAFileIn(AppUtils.BICHOOSER_FOLDER);
        assertArrayEquals(picture, Files.readAllBytes(Paths.get(AppUtils.imagePath)));

        // The second, cancelled pick must start nothing once its own picker intent has been
        // popped.
        pick(R.id.btn_gallery, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(category).getNextStartedActivity());
    }

    @Test
    public void cameraPictureIsWrittenAndOpensTheEditor() {
        Bitmap photo = BitmapFactory.decodeFile(PICTURE);
        Intent request = pick(R.id.btn_camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // Only the folder and decodability are checked, because re-encoding as JPEG changes the
        // bytes.
        opensEditorOnAFileIn(AppUtils.BICHOOSER_FOLDER);
    }

    @Test
    public void savedCreationsAreListedAndOpenTheFinalImage() throws Exception {
        File gallery = new File(AppUtils.FOLDER_NAME + "/Gallery/");
        gallery.mkdirs();
        for (String name : new String[]{"Beauty_1.jpg", "Beauty_2.jpg"}) {
            Files.copy(Paths.get(PICTURE), new File(gallery, name).toPath());
        }
        // Built after the files exist, since the list is read in onResume.
        category = Robolectric.buildActivity(Window_Category.class).setup().get();
        RecyclerView list = category.findViewById(R.id.rv_creations);
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 1 is Beauty_2.jpg because the files are sorted by name.
        ImageView art = list.getChildAt(1).findViewById(R.id.imag_my_art);
        // Polls for up to 20 rounds of 20 ms, idling the main looper each round, until the
        // thumbnail has loaded into the cell.
        for (int i = 0; i < 20 && !(art.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(art.getDrawable() instanceof BitmapDrawable);

        list.getChildAt(1).performClick();
        assertEquals(new File(gallery, "Beauty_2.jpg"), new File(AppUtils.FinalURI));
        assertNotNull(AppUtils.FinalBitmap);
        assertEquals(Window_FinalImage.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorLoadsOpenCvShowsThePictureAndOpensShapes() {
        // The editor decodes this path in onCreate.
        AppUtils.imagePath = PICTURE;
        TuneEditorFace editor = Robolectric.buildActivity(TuneEditorFace.class).setup().get();
        assertSame(editor, TuneEditorFace.activity);
        // Matches the message that CVHelper.init logs under the tag ly.
        assertTrue(ShadowLog.getLogsForTag("ly").stream().anyMatch(log -> log.msg.equals("OpenCV load  successfully")));
        assertNotNull(((ImageView) editor.findViewById(R.id.face_image)).getDrawable());
        editor.findViewById(R.id.btn_next).performClick();
        assertEquals(Window_Shapes.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
