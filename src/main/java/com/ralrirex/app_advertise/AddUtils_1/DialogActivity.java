/*
 * Reports how the exit question ended through the static fields of Datas, then closes.
 */
package com.ralrirex.app_advertise.AddUtils_1;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvenex.magicfacebeautyeditor.R;

/**
 * The exit question that back on Window_Start opens. Exit and back on it set the flag that
 * Window_Start reads on resume to close itself; cancel only closes the question.
 */
public class DialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog_activity);

        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before finish, so it is already true when Window_Start resumes
                // underneath.
                Datas.is_from_dialog_back = true;
                finish();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves both flags as they were.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back records a different flag from Exit, so Window_Start can tell the two apart.
        Datas.is_from_back = true;
        finish();
    }
}
