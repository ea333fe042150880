/*
 * Shows a full-screen portrait splash that loads a native ad and a banner ad and leads to
 * Window_Start when Skip or Back is pressed. callHome raises the interstitial counter and hands
 * the start intent either to Intertial_44 or straight to startActivity. It then sets the static
 * advertise_constants.is_activity_changed flag, which onResume reads to finish this screen and
 * reset.
 */
package com.lanvenex.magicfacebeautyeditor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvenex.magicfacebeautyeditor.beautyeditor.Window_Start;
import com.ralrirex.app_advertise.AddUtils_1.All_Banner_Data;
import com.ralrirex.app_advertise.AddUtils_1.Banner_11;
import com.ralrirex.app_advertise.AddUtils_1.ConnectionDetector;
import com.ralrirex.app_advertise.AddUtils_1.Intertial_44;
import com.ralrirex.app_advertise.AddUtils_1.Native_11;
import com.ralrirex.app_advertise.AddUtils_1.advertise_constants;

public class WindowSplash_sc_ad extends AppCompatActivity {

    Button btn_skip;
    ConnectionDetector cd;
    RelativeLayout rl_ad;
    RelativeLayout rl_b_ad;
    LinearLayout.LayoutParams ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these window calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_sc_ad);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Kept in a field because callHome checks it on every Skip or Back press.
        cd = new ConnectionDetector(WindowSplash_sc_ad.this);
        btn_skip = findViewById(R.id.btn_skip);

        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callHome();
            }
        });


        RelativeLayout ad_container = findViewById(R.id.rl_native_ad);
        ImageView loadingIv = findViewById(R.id.img_native);
        // Each static ad counter is raised before its ad is built, so the constructor receives the
        // new count, and the counts carry across screens.
        All_Banner_Data.ads_count_native++;
        new Native_11(0, WindowSplash_sc_ad.this, loadingIv, ad_container, All_Banner_Data.ads_count_native, true);

        RelativeLayout rl_b_ad = findViewById(R.id.rl_b_ad);
        All_Banner_Data.ads_count_BANNER++;
        new Banner_11(0, WindowSplash_sc_ad.this, rl_b_ad, All_Banner_Data.ads_count_BANNER);
    }

    public void callHome() {
        All_Banner_Data.ads_count_Inter++;
        Intent intent = new Intent(WindowSplash_sc_ad.this, Window_Start.class);
        // When the detector reports a connection, the intent goes to Intertial_44 with the new
        // interstitial count instead of being started here; otherwise Window_Start opens at once.
        if (cd.isConnectingToInternet()) {
            Intertial_44.AdShowQue(0, WindowSplash_sc_ad.this, intent, "FAIL", All_Banner_Data.ads_count_Inter);
        } else {
            startActivity(intent);
        }
        // Set on both paths, so the next onResume of this activity finishes it.
        advertise_constants.is_activity_changed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (advertise_constants.is_activity_changed) {
            finish();
            advertise_constants.is_activity_changed = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes home as Skip does. The splash stays open until onResume closes it and clears
        // the shared flag.
        callHome();
    }
}
