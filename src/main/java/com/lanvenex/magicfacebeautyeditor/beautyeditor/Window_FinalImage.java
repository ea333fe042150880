/*
 * Reads both static AppUtils fields once: the bitmap when the screen is created, the path when
 * share is tapped. Window_Category sets them when a saved creation is tapped.
 */
package com.lanvenex.magicfacebeautyeditor.beautyeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvenex.magicfacebeautyeditor.R;
import com.lanvenex.magicfacebeautyeditor.beautylib.AppUtils;

import java.io.File;

/**
 * Shows the saved picture (AppUtils.FinalBitmap) and shares its file (AppUtils.FinalURI).
 */
public class Window_FinalImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalimage_activity);

        ((ImageView) findViewById(R.id.final_img)).setImageBitmap(AppUtils.FinalBitmap);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send intent carries a file Uri built from FinalURI. The chooser wraps that
                // intent in its own, so the user picks the target app each time.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppUtils.FinalURI)));
                startActivity(Intent.createChooser(share, "Share image"));
            }
        });
    }
}
