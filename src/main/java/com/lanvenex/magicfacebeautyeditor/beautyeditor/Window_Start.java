/*
 * Runs the start screen: a full-screen layout with a native ad slot, start, share and rate
 * buttons, and a menu popup. The start button is debounced, checks camera and storage permissions
 * from API 23 up, and then opens Window_Category, through Intertial_44.AdShowQue when online or
 * directly when offline. Static flags in Datas are read in onResume to close this screen once.
 * onDestroy deletes the temp and bichooser folders, removing each deleted child's MediaStore image
 * row too.
 */
package com.lanvenex.magicfacebeautyeditor.beautyeditor;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lanvenex.magicfacebeautyeditor.R;
import com.lanvenex.magicfacebeautyeditor.beautylib.AppUtils;
import com.ralrirex.app_advertise.AddUtils_1.All_Banner_Data;
import com.ralrirex.app_advertise.AddUtils_1.ConnectionDetector;
import com.ralrirex.app_advertise.AddUtils_1.Datas;
import com.ralrirex.app_advertise.AddUtils_1.DialogActivity;
import com.ralrirex.app_advertise.AddUtils_1.Intertial_44;
import com.ralrirex.app_advertise.AddUtils_1.Native_11;
import com.ralrirex.app_advertise.RateLib.AppRater;
import com.ralrirex.app_advertise.openMenu.AppPrefs;
import com.ralrirex.app_advertise.openMenu.PopUpClick;

import java.io.File;

public class Window_Start extends AppCompatActivity implements View.OnClickListener{
    ConnectionDetector cd;
    public int currentapiVersion;
    /**
     * Debounce flag for the start button: set on a tap and cleared by a runnable 1000 ms later.
     */
    public Boolean isClicked = false;
    AppPrefs prefs;
    RelativeLayout imgrateus, imgshare, imgstart;
    /**
     * The order matters: index 0 is the camera and index 1 is storage, and
     * onRequestPermissionsResult reads grantResults and perms by these positions.
     */
    private String[] perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_activity);

        cd = new ConnectionDetector(Window_Start.this);
        prefs = new AppPrefs(Window_Start.this);

        Intertial_44.newContext = this;
        RelativeLayout rl_native_ad = findViewById(R.id.rl_native_ad);
        ImageView img_native = findViewById(R.id.img_native);
        // The shared native-ad counter is raised each time this screen is created, and the raised
        // value is what Native_11 receives.
        All_Banner_Data.ads_count_native++;
        new Native_11(0, Window_Start.this,img_native,rl_native_ad,All_Banner_Data.ads_count_native,true);

        currentapiVersion = Build.VERSION.SDK_INT;
        imgstart = findViewById(R.id.imgstart);
        imgshare = findViewById(R.id.imgshare);
        imgrateus = findViewById(R.id.imgrateus);

        imgstart.setOnClickListener(this);
        imgshare.setOnClickListener(this);
        imgrateus.setOnClickListener(this);

        findViewById(R.id.ic_menu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopUpClick.OpenPopUp(Window_Start.this,v,Window_Start.this.getResources().getString(R.string.app_name),prefs);            }
        });

    }

    /**
     * The back press opens DialogActivity without finishing this screen; closing is left to
     * onResume when Datas.is_from_dialog_back is true on return.
     */
    public void onBackPressed() {
        startActivity(new Intent(Window_Start.this, DialogActivity.class));
    }

    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.imgstart:
                // A second tap within the 1000 ms window finds isClicked still true and is
                // ignored, so Window_Category cannot be started twice by a double tap.
                if (!this.isClicked)
                {
                    this.isClicked = true;
                    v.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            Window_Start.this.isClicked = false;
                        }
                    }, 1000L);
                    // Below API 23 there are no runtime permissions, so the screen goes straight
                    // on; this branch passes "FAIL" to AdShowQue where the granted branch passes
                    // "".
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    {
                        AppRater.goes();
                        All_Banner_Data.ads_count_Inter++;
                        Intent intent = new Intent(Window_Start.this, Window_Category.class);
                        // When online, the intent and the raised interstitial counter go to
                        // AdShowQue; offline, the intent is started here directly.
                        if (this.cd.isConnectingToInternet()) {
                            Intertial_44.AdShowQue(0, Window_Start.this, intent, "FAIL", All_Banner_Data.ads_count_Inter);
                        } else {
                            startActivity(intent);
                        }
                    }
                    else if (!isPermissionMissing(this.perms[0]) && !isPermissionMissing(this.perms[1]))
                    {
                        AppRater.goes();
                        All_Banner_Data.ads_count_Inter++;
                        Intent intent = new Intent(Window_Start.this, Window_Category.class);
                        if (this.cd.isConnectingToInternet()) {
                            Intertial_44.AdShowQue(0, Window_Start.this, intent, "", All_Banner_Data.ads_count_Inter);
                        } else {
                            startActivity(intent);
                        }
                    }
                    else
                    {
                        // Request code 111 is the one matched in onRequestPermissionsResult, which
                        // continues to Window_Category only if both are granted.
                        ActivityCompat.requestPermissions(Window_Start.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                    }
                }
            break;

            case R.id.imgshare:
                share(v);
            break;

            case R.id.imgrateus:
                AppRater.rate(Window_Start.this);
            break;

        }
    }

    /**
     * Builds a plain-text ACTION_SEND with the app name as subject and a recommendation text,
     * shown through a chooser so the user picks the target app.
     */
    public void share(View v) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + "com.lanvenex.magicfacebeautyeditor" + "\n\n");
        startActivity(Intent.createChooser(sharingIntent, "choose one"));
    }

    /**
     * Each Datas flag is cleared before finish() so it acts only once; finish() does not end this
     * method, so app_launched below still runs on that pass.
     */
    protected void onResume() {
        super.onResume();
        if (Datas.is_from_dialog_back) {
            Datas.is_from_dialog_back = false;
            AppRater.dismiss();
            finish();
        }

        if (Datas.is_from_back) {
            Datas.is_from_back = false;
            AppRater.dismiss();
            finish();
        }
        AppRater.app_launched(this, getResources().getDrawable(R.drawable.icon), getResources().getString(R.string.app_name));

    }

    // Returns true when the permission is still missing on API 23+.
    private boolean isPermissionMissing(String permission) {
        return isAboveLollipop() && ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * LOLLIPOP_MR1 is API 22, so this is true from API 23 (M) up; below that, isPermissionMissing
     * always returns false.
     */
    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Both results granted leads to Window_Category directly, without the interstitial path used
     * by onClick.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        switch (requestCode) {
            case 111:
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {

                    AppRater.goes();
                    startActivity(new Intent(Window_Start.this, Window_Category.class));
                } else {
                    // The request is repeated only when the camera is already granted and storage
                    // may still be asked for, so a refused camera or a storage refusal that the
                    // system no longer asks about ends here.
                    if (!isPermissionMissing(perms[0]) && ActivityCompat.shouldShowRequestPermissionRationale(this, perms[1]))
                        ActivityCompat
                                .requestPermissions(
                                        Window_Start.this,
                                        new String[]{
                                                Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        111);

                }
        }
    }

    /**
     * File.delete removes a directory only when it is empty, so the temp folder goes only if it
     * holds nothing, while the bichooser folder is emptied first by DeleteRecursive.
     */
    public void onDestroy() {
        super.onDestroy();
        File tempFolder = new File(AppUtils.TEMP_FOLDER_NAME);
        if (tempFolder.exists()){
            tempFolder.delete();
        }

        File bichooserFolder = new File(AppUtils.BICHOOSER_FOLDER);
        if (bichooserFolder.exists()){
            DeleteRecursive(bichooserFolder);
        }
    }

    /**
     * Deletes depth-first: each child is handled before the directory itself, since a directory
     * can be deleted only once empty. For bichooser/a.jpg, the file is deleted, then
     * deleteFromGallery gets its path; the root folder itself is never passed to
     * deleteFromGallery.
     */
    public void DeleteRecursive(File file) {
        // Refreshed here because deleteFromGallery hands this value to
        // Window_ScanFile.refreshGallery.
        currentapiVersion = Build.VERSION.SDK_INT;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children){
                    DeleteRecursive(child);
                    deleteFromGallery(child.getPath());
                }
            }
        }
        file.delete();
    }

    /**
     * Looks up the MediaStore image row whose _data column equals the path. If one matches, that
     * row is deleted by its _id content URI; otherwise the file is deleted again and
     * Window_ScanFile.refreshGallery is given the path and API level.
     */
    private void deleteFromGallery(String file) {
        String[] projection = new String[]{"_id"};
        String[] selectionArgs = new String[]{file};
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor imageCursor = contentResolver.query(baseUri, projection, "_data = ?", selectionArgs, null);
        if (imageCursor.moveToFirst()) {
            contentResolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageCursor.getLong(imageCursor.getColumnIndexOrThrow("_id"))), null, null);
        } else {
            new File(file).delete();
            new Window_ScanFile().refreshGallery(this, file, this.currentapiVersion);
        }
        // The cursor is closed on both branches after use.
        imageCursor.close();
    }

    public void onStop() {
        super.onStop();
    }

}
