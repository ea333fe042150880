/*
 * Opens the editor on the picture at AppUtils.imagePath, which Window_Category sets before
 * starting it. onCreate publishes the screen through the static activity field, loads OpenCV
 * through CVHelper and shows the decoded picture, and the next button moves on to Window_Shapes.
 */
package com.lanvenex.magicfacebeautyeditor.beautyeditor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvenex.magicfacebeautyeditor.R;
import com.lanvenex.magicfacebeautyeditor.beautylib.AppUtils;
import com.lanvenex.magicfacebeautyeditor.beautylib.CVHelper;

/**
 * The face editor: loads OpenCV, shows the chosen picture and hands it on to Window_Shapes.
 */
public class TuneEditorFace extends AppCompatActivity {

    /** This screen, closed by Window_Shapes once the picture is saved. */
    public static AppCompatActivity activity;

    /** The type of AppUtils.isBlushChecked. */
    public static class Options {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuneface_activity);
        // Stored so that Window_Shapes, started from here, can finish this screen once it has
        // saved.
        activity = TuneEditorFace.this;
        CVHelper.init(this);

        ((ImageView) findViewById(R.id.face_image)).setImageBitmap(BitmapFactory.decodeFile(AppUtils.imagePath));
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Window_Shapes gets no extras; it reads the same AppUtils.imagePath itself.
                startActivity(new Intent(TuneEditorFace.this, Window_Shapes.class));
            }
        });
    }
}
