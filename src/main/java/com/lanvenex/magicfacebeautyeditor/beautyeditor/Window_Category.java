/*
 * Starts an edit: the two buttons start the system picker or the camera for a result, and
 * onActivityResult copies what comes back into AppUtils.BICHOOSER_FOLDER and opens TuneEditorFace
 * on that copy through AppUtils.imagePath. Alongside, a three-column grid lists the files of the
 * Gallery folder under AppUtils.FOLDER_NAME. Tapping one hands its path and decoded bitmap to
 * Window_FinalImage through AppUtils.FinalURI and AppUtils.FinalBitmap.
 */
package com.lanvenex.magicfacebeautyeditor.beautyeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvenex.magicfacebeautyeditor.R;
import com.lanvenex.magicfacebeautyeditor.adaption.MyartAdaption;
import com.lanvenex.magicfacebeautyeditor.beautylib.AppUtils;
import com.lanvenex.magicfacebeautyeditor.modelclass.CreationModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Takes the picture to edit from the gallery or the camera, and lists the saved creations.
 */
public class Window_Category extends AppCompatActivity implements View.OnClickListener {
    private static final int PICK_GALLERY = 1, PICK_CAMERA = 2;
    /**
     * The adapter is given this same list instance, so the list is cleared and refilled in place
     * and never reassigned.
     */
    private ArrayList<CreationModel> creations = new ArrayList<>();
    private MyartAdaption myartAdaption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_activity);

        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);

        RecyclerView rv_creations = findViewById(R.id.rv_creations);
        rv_creations.setLayoutManager(new GridLayoutManager(this, 3));
        myartAdaption = new MyartAdaption(creations, this, new MyartAdaption.ArtClickListener() {
            @Override
            public void onitemclick(int pos) {
                // pos indexes the list as onResume last filled it, so the Nth cell opens the Nth
                // sorted file.
                String path = creations.get(pos).getFile().getPath();
                AppUtils.FinalURI = path;
                AppUtils.FinalBitmap = BitmapFactory.decodeFile(path);
                startActivity(new Intent(Window_Category.this, Window_FinalImage.class));
            }
        });
        rv_creations.setAdapter(myartAdaption);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Window_Shapes saves into this folder, so the list is read again on every return.
        creations.clear();
        // listFiles gives null while the folder does not exist yet, which leaves the grid empty.
        File[] files = new File(AppUtils.FOLDER_NAME + "/Gallery/").listFiles();
        if (files != null) {
            // Files sort by path name, character by character: Beauty_1.jpg comes before
            // Beauty_2.jpg, but Beauty_10.jpg would also come before Beauty_2.jpg.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    creations.add(new CreationModel(file));
                }
            }
        }
        // onResume always follows onCreate, so the adapter exists by now.
        myartAdaption.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gallery:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_GALLERY);
                break;
            case R.id.btn_camera:
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK_CAMERA);
                break;
        }
    }

    /**
     * Writes the picked or taken picture into the bichooser folder and opens the editor on it. A
     * cancelled pick does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, returns before any file is made.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        File directory = new File(AppUtils.BICHOOSER_FOLDER);
        directory.mkdirs();
        // The millisecond clock gives each copy its own name, so earlier copies stay in the
        // folder.
        File file = new File(directory, "picked_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A gallery pick is copied byte for byte in 8 KB blocks and keeps its original
            // encoding. Any other request code counts as the camera, whose returned bitmap is
            // re-encoded as a JPEG at quality 100.
            if (requestCode == PICK_GALLERY) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            } else {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (IOException e) {
            // On a read or write failure the editor is not opened, and imagePath keeps its
            // previous value.
            Toast.makeText(this, "unable to read the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        // TuneEditorFace and Window_Shapes both read the picture from this path.
        AppUtils.imagePath = file.getPath();
        startActivity(new Intent(this, TuneEditorFace.class));
    }
}
