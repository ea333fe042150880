/*
 * Lets the user frame a photo in a chosen shape, tint that shape, lay a vintage overlay over the
 * picture and save the result. onCreate decodes the picture named by AppUtils.imagePath and shows
 * it either as a plain preview or inside a SandboxView in the shape screen. Overlay picks render
 * originalBmp through GPUImage into applyEffects, and isShapesEnabled decides which of the two
 * views gets the new image. On share, galleryshow chooses between a drawing-cache snapshot of the
 * shape screen and the bare applyEffects bitmap, and saveBitmap writes it, opens Window_FinalImage
 * and closes this screen and TuneEditorFace.
 */
package com.lanvenex.magicfacebeautyeditor.beautyeditor;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvenex.magicfacebeautyeditor.R;
import com.lanvenex.magicfacebeautyeditor.beautylib.AppUtils;
import com.lanvenex.magicfacebeautyeditor.beautylib.SandboxView;
import com.ralrirex.app_advertise.AddUtils_1.All_Banner_Data;
import com.ralrirex.app_advertise.AddUtils_1.Banner_11;
import com.ralrirex.app_advertise.AddUtils_1.ConnectionDetector;
import com.ralrirex.app_advertise.AddUtils_1.Intertial_44;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Window_Shapes extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tinted copy of the current shape drawable, built by setbackgroundtoshapes; the one it
     * replaces is recycled after the new background is set, and the last one in onDestroy.
     */
    private Bitmap shapeBmp;
    private ImageView imgEdit, imgShare,imgShapes;
    private LinearLayout facetune_edit, facetune_share, shapesEdit,scrollLayout;
    private TextView txtEdit, txtShare,txtShapes;
    private ImageView previewImage, color_btn;
    /**
     * Drawable resource of the shape used as the frame background; onCreate sets it to the first
     * entry of facetune_shapes_img, so tapping that first thumbnail does nothing until another
     * shape is picked.
     */
    private int aply_dfrntshape_id = 0;
    private int activeColor, deactiveColor, widthPixel;
    private RelativeLayout facetune_parent, facetune_imagescrn;
    private FrameLayout image_view, facetuneBackgrndFram;
    /**
     * The image as currently shown; each overlay pick resets it to originalBmp before filtering,
     * so overlays replace one another instead of stacking. Until then it is the same object as
     * originalBmp.
     */
    private Bitmap applyEffects = null;
    private LinearLayout shapes_gallery, effects_gallery;
    /**
     * Thumbnails of the shape gallery; entry i pairs by position with facetune_shapes_img[i], the
     * drawable actually applied, so both arrays need to keep the same length (20 each) and order.
     */
    int facetune_shapes_id[] = new int[]{R.drawable.facetune2, R.drawable.facetune1, R.drawable.facetune3,
            R.drawable.facetune4, R.drawable.facetune5, R.drawable.facetune6, R.drawable.facetune7,
            R.drawable.facetune8,R.drawable.faceutne9,R.drawable.facetune10,
            R.drawable.facetune11,R.drawable.facetune12,R.drawable.facetune13,R.drawable.facetune14,
            R.drawable.facetune15,R.drawable.facetune16,R.drawable.facetune17,R.drawable.faceutne18,
            R.drawable.facetune19,R.drawable.facetune20};

    final int[] facetune_shapes_img = new int[]{R.drawable.genda,R.drawable.cloud,R.drawable.tree,
        R.drawable.butterfly,R.drawable.flower,R.drawable.rabbit,R.drawable.deer,R.drawable.zebra,
        R.drawable.lion,R.drawable.snale,R.drawable.crushedheart,R.drawable.heartcld,R.drawable.complte2hrt,R.drawable.heartbulb,
        R.drawable.bettlehert, R.drawable.bettle,R.drawable.ocatgon,R.drawable.shape_circle,R.drawable.star,R.drawable.rhombous
    };

    ConnectionDetector cd;
    /**
     * onCreate sets MaxResolution to the screen width capped at 550.
     */
    private int MaxResolution, INTERSTITIAL_AD_RESULT = 700;
    /**
     * Static, so ToolsGPUImageFilter can read the chosen overlay. -1 means none has been chosen
     * yet; onCreate resets it for each new picture.
     */
    public static int overlayid = -1;
    /**
     * final_image is the shape-screen snapshot taken by save(); it is recycled before each new
     * capture and in onDestroy.
     */
    private Bitmap originalBmp, final_image = null;
    /**
     * True after the shapes tab has been opened, and on the edit tab while shape mode is on; on
     * share it selects the shape-screen snapshot instead of applyEffects.
     */
    private boolean galleryshow = false;
    private String imagePath = null;
    /**
     * Share debounce: set when a save starts and cleared by a runnable posted for 1000 ms, so a
     * second tap within a second is ignored.
     */
    private boolean isClicked = false;
    /**
     * isEffectApplied becomes true once an overlay is shown in shape mode and gates freeing the
     * previous overlay bitmap; isShapesEnabled is set by the shapes tab and is not cleared
     * anywhere in this class.
     */
    private Boolean isEffectApplied = false,isShapesEnabled=false;
    private GPUImage mGPUImage;
    private GPUImageFilter mFilter;
    private TextView txt_shape,txt_editShare;
    private View shapeScreen = null;
    /**
     * Last color accepted in the color picker; once iscolorfill is true, every later shape pick is
     * tinted with it instead of shown as drawn.
     */
    private int fillcolor;
    private boolean iscolorfill=false;
    /**
     * Static reference to the running instance, set in onCreate.
     */
    public static AppCompatActivity activity;

    //Vintage effect id
    int vintage_id[] = new int[]{R.drawable.vintage_pic_small1, R.drawable.vintage_pic_small2, R.drawable.vintage_pic_small3, R.drawable.vintage_pic_small4, R.drawable.vintage_pic_small5, R.drawable.vintage_pic_small6, R.drawable.vintage_pic_small7, R.drawable.vintage_pic_small8, R.drawable.vintage_pic_small9, R.drawable.vintage_pic_small10, R.drawable.vintage_pic_small11, R.drawable.vintage_pic_small12, R.drawable.vintage_pic_small13};
    /**
     * Full-size overlays, paired by index with the vintage_id thumbnails (13 each); the chosen
     * entry is what overlayid holds.
     */
    int vintage_large_img[] = new int[]{R.drawable.vintage_pic1, R.drawable.vintage_pic2, R.drawable.vintage_pic3, R.drawable.vintage_pic4, R.drawable.vintage_pic5, R.drawable.vintage_pic6, R.drawable.vintage_pic7, R.drawable.vintage_pic8, R.drawable.vintage_pic9, R.drawable.vintage_pic10, R.drawable.vintage_pic11, R.drawable.vintage_pic12, R.drawable.vintage_pic13};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shapes_activity);
        activity = Window_Shapes.this;
        // -1 matches no resource id, so the first overlay tap always passes the "already active"
        // check.
        overlayid = -1;
        cd = new ConnectionDetector(Window_Shapes.this);
        // The static context is set before Addbind so the ad classes see this screen.
        Intertial_44.newContext = Window_Shapes.this;

        //Ad
        Addbind();

        aply_dfrntshape_id = R.drawable.genda;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        widthPixel = displayMetrics.widthPixels;
        MaxResolution = widthPixel;

        // For example a 1080-pixel-wide screen gives 550, while a 480-pixel one keeps 480.
        if (MaxResolution > 550)
            MaxResolution = 550;

        imagePath = AppUtils.imagePath;

        // decodeFile yields null for an unreadable path or format; that case is handled below by a
        // toast and finish().
        originalBmp = BitmapFactory.decodeFile(imagePath);
        mGPUImage = new GPUImage(this);

        applyEffects = originalBmp;

        facetune_parent = findViewById(R.id.facetuneshapeparentLayout);
        facetuneBackgrndFram = findViewById(R.id.facetuneshapes_background);
        color_btn= findViewById(R.id.factune_shapes_color);
        facetune_imagescrn = findViewById(R.id.facetune_shape_screen);
        image_view = findViewById(R.id.facetuneimg_frame);
        shapes_gallery = findViewById(R.id.factuneshapeslayout);
        effects_gallery = findViewById(R.id.vintage_gallery);
        txt_shape = findViewById(R.id.txt_shapesEdit);
        txt_editShare = findViewById(R.id.txt_editShare);
        shapeScreen = facetune_parent.findViewById(R.id.facetune_shape_screen);

        scrollLayout= findViewById(R.id.scrollLayout);
        scrollLayout.setVisibility(View.GONE);


        facetune_share = findViewById(R.id.facetune_share);
        facetune_share.setOnClickListener(this);
        facetune_edit = findViewById(R.id.facetune_edit);
        facetune_edit.setOnClickListener(this);
        shapesEdit = findViewById(R.id.shapesEdit);
        shapesEdit.setOnClickListener(this);
        previewImage = findViewById(R.id.previewImage);
        previewImage.setImageBitmap(originalBmp);
        // The shape screen stays hidden until the shapes tab, or the edit tab with shape mode on,
        // shows it.
        facetune_imagescrn.setVisibility(View.GONE);


        init();
        Typeface typeface = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);

        txt_shape.setTypeface(typeface);
        txt_editShare.setTypeface(typeface);

        color_btn.setOnClickListener(this);
        setIcon_facetune();
        setIcon_Vintage();
        // The shape screen is given a height equal to the screen width and centered in its parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) facetune_imagescrn
                .getLayoutParams();
        params.height = widthPixel;

        // Set Rule of RelativeLayout
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        facetune_imagescrn.setLayoutParams(params);

        // The frame starts with the unfiltered picture; the shapes tab and each overlay pick in
        // shape mode rebuild this SandboxView with the current applyEffects.
        if (originalBmp != null) {
            image_view.addView(new SandboxView(Window_Shapes.this, applyEffects));

        } else {
            Toast.makeText(getApplicationContext(), "unsupported image file", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * The shared banner counter is increased before the banner is built, and the new count is
     * passed to Banner_11.
     */
    private void Addbind() {
        RelativeLayout mContainerLayout = findViewById(R.id.BannerContainer);
        All_Banner_Data.ads_count_BANNER++;
        new Banner_11(0, Window_Shapes.this, mContainerLayout, All_Banner_Data.ads_count_BANNER);

    }

    /**
     * One thumbnail per overlay; each ImageView's id is set to its index i so the click handler
     * can read the index back with getId() and look up the paired full-size overlay.
     */
    private void setIcon_Vintage() {
        for (int i = 0; i < vintage_id.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.pic_lookup_layout, null);
            final ImageView imageView = view.findViewById(R.id.lookup_img);
            imageView.setId(i);
            imageView.setImageResource(vintage_id[i]);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            effects_gallery.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picking the overlay that is already active does nothing.
                    if (overlayid != vintage_large_img[imageView.getId()]) {
                        // The filter is always run on the original picture, not on a previously
                        // filtered one.
                        overlayid = vintage_large_img[imageView.getId()];
                        applyEffects = originalBmp;
                        // The previous overlay bitmap held by ToolsGPUImageFilter is recycled only
                        // once an overlay has been applied in shape mode.
                        if (isEffectApplied) {
                            if (ToolsGPUImageFilter.overlayBmp != null && !ToolsGPUImageFilter.overlayBmp.isRecycled()) {
                                ToolsGPUImageFilter.overlayBmp.recycle();
                                ToolsGPUImageFilter.overlayBmp = null;
                                System.gc();
                            }
                        }

                        // Image_effect chooses the filter through ToolsGPUImageFilter, and the
                        // line after renders applyEffects with the filter mGPUImage holds, so this
                        // call must come first.
                        Image_effect(24);
                        try {
                            applyEffects = mGPUImage.getBitmapWithFilterApplied(applyEffects);
                            // In shape mode the SandboxView is rebuilt so the frame shows the new
                            // image; otherwise only the plain preview is updated.
                            if (isShapesEnabled) {
                                image_view.removeAllViews();
                                image_view.addView(new SandboxView(Window_Shapes.this, applyEffects));
                                isEffectApplied = true;
                            } else {
                                previewImage.setImageBitmap(applyEffects);
                            }
                        } catch (NullPointerException e) {
                            mGPUImage.setImage(originalBmp);
                        } catch (OutOfMemoryError e) {
                            mGPUImage.setImage(originalBmp);
                            System.gc();
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }
    }

    // Image Effect are display
    protected void Image_effect(int position) {
        // The listener passed here installs whatever filter ToolsGPUImageFilter chooses for this
        // position and asks GPUImage to render again.
        ToolsGPUImageFilter.Applyeffects(position, Window_Shapes.this, new ToolsGPUImageFilter.OnGpuImageFilterChosenListener() {
            @Override
            public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
                switchFilterTo(filter);
                mGPUImage.requestRender();
            }
        });
    }

    /**
     * A non-null filter always replaces the current one; a null filter is only stored while no
     * filter has been set yet, so null never replaces an existing filter.
     */
    public void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null || filter != null) {
            mFilter = filter;
            mGPUImage.setFilter(mFilter);
            new ToolsGPUImageFilter.FilterAdjuster(mFilter);
        }
    }


    /**
     * The active and inactive colors cached here are used by activeShapes, activeEdit and
     * activeShare, so init must run before any tab is highlighted.
     */
    private void init() {
        final Typeface typeface = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);

        activeColor = getResources().getColor(R.color.drawable_active);
        deactiveColor = getResources().getColor(R.color.drawable_deactive);

        imgEdit = findViewById(R.id.img_edit);
        imgShare = findViewById(R.id.img_share);
        imgShapes= findViewById(R.id.img_shapesEdit);
        txtEdit = findViewById(R.id.txt_edit);
        txtEdit.setTypeface(typeface);
        txtShare = findViewById(R.id.txt_share);
        txtShare.setTypeface(typeface);
        txtShapes= findViewById(R.id.txt_shapesEdit);
        txtShapes.setTypeface(typeface);

    }

    /**
     * The dialog opens on green; OK stores the color, turns on fill mode and tints the current
     * shape at once, while cancel changes nothing.
     */
    private void colorpicker() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {


            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                iscolorfill=true;
                fillcolor=color;
                setbackgroundtoshapes(color);
            }
        });
        dialog.show();
    }

    /**
     * Handles the three bottom tabs and the color button; each tab first highlights itself, then
     * shows or hides the galleries and image views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facetune_edit:
                activeEdit();
                // With shape mode on, the overlay gallery is shown over the shape screen, so the
                // overlay lands inside the frame; otherwise the plain preview is used and
                // galleryshow is cleared.
                if (isShapesEnabled) {
                    galleryshow = true;
                    color_btn.setVisibility(View.GONE);
                    facetune_imagescrn.setVisibility(View.VISIBLE);
                    shapes_gallery.setVisibility(View.GONE);
                    scrollLayout.setVisibility(View.VISIBLE);
                    effects_gallery.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.GONE);
                } else {
                    galleryshow = false;
                    color_btn.setVisibility(View.GONE);
                    facetune_imagescrn.setVisibility(View.GONE);
                    shapes_gallery.setVisibility(View.GONE);
                    scrollLayout.setVisibility(View.VISIBLE);
                    effects_gallery.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.facetune_share:
                activeShare();
                // A tap while the debounce flag is still set is ignored.
                if (isClicked) break;
                if (galleryshow) {
                    // save() must run first so final_image holds the current shape screen. The
                    // name is "Beauty_" plus a number from 10000 to 100000, for example
                    // "Beauty_48213.jpg".
                    save();
                    imagePath = saveBitmap(final_image, "Beauty_" + generateRandomNumber(10000, 100000) + ".jpg", Bitmap.CompressFormat.JPEG);

                    if (!isClicked) {
                        isClicked = true;
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClicked = false;
                            }
                        }, 1000);
                    }
                }
                else {
                    // Without shape mode the filtered picture is saved as is, with no frame.
                    imagePath = saveBitmap(applyEffects, "Beauty_" + generateRandomNumber(10000, 100000) + ".jpg", Bitmap.CompressFormat.JPEG);

                    if (!isClicked) {
                        isClicked = true;
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClicked = false;
                            }
                        }, 1000);
                    }

                }
                break;

            case R.id.factune_shapes_color:
                colorpicker();
                break;

            case R.id.shapesEdit:
                activeShapes();
                // The frame is rebuilt with the current applyEffects so an overlay chosen in
                // preview mode carries into the shape screen.
                if (applyEffects != null) {
                    image_view.removeAllViews();
                    image_view.addView(new SandboxView(Window_Shapes.this, applyEffects));

                }
                galleryshow = true;
                isShapesEnabled=true;
                color_btn.setVisibility(View.VISIBLE);
                facetune_imagescrn.setVisibility(View.VISIBLE);
                scrollLayout.setVisibility(View.VISIBLE);
                shapes_gallery.setVisibility(View.VISIBLE);
                effects_gallery.setVisibility(View.GONE);
                previewImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * nextInt(upper - lower + 1) yields 0 to upper - lower, so the result lies in lower to upper
     * inclusive: for 10000 and 100000 it is nextInt(90001) + 10000. upperLimit must not be below
     * lowerLimit, or nextInt throws IllegalArgumentException.
     */
    private int generateRandomNumber(int lowerLimit, int upperLimit) {

        Random r = new Random();
        return r.nextInt(upperLimit - lowerLimit + 1) + lowerLimit;
    }

    /**
     * Each of the three highlight methods colors exactly one tab with the active color and the
     * other two with the inactive one.
     */
    private void activeShapes() {
        imgShapes.setColorFilter(activeColor);
        txtShapes.setTextColor(activeColor);
        imgEdit.setColorFilter(deactiveColor);
        txtEdit.setTextColor(deactiveColor);
        imgShare.setColorFilter(deactiveColor);
        txtShare.setTextColor(deactiveColor);
    }

    private void activeEdit() {
        imgShapes.setColorFilter(deactiveColor);
        txtShapes.setTextColor(deactiveColor);
        imgEdit.setColorFilter(activeColor);
        txtEdit.setTextColor(activeColor);
        imgShare.setColorFilter(deactiveColor);
        txtShare.setTextColor(deactiveColor);
    }

    private void activeShare() {
        imgShapes.setColorFilter(deactiveColor);
        txtShapes.setTextColor(deactiveColor);
        imgEdit.setColorFilter(deactiveColor);
        txtEdit.setTextColor(deactiveColor);
        imgShare.setColorFilter(activeColor);
        txtShare.setTextColor(activeColor);
    }

    /**
     * One thumbnail per shape, with its index as view id; tapping the shape already in use does
     * nothing.
     */
    private void setIcon_facetune() {
        for (int i = 0; i < facetune_shapes_id.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.gallery_images, null);
            final ImageView imageView = view.findViewById(R.id.gallery_img);
            imageView.setId(i);
            imageView.setImageResource(facetune_shapes_id[i]);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            shapes_gallery.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (aply_dfrntshape_id != facetune_shapes_img[imageView.getId()]) {
                        aply_dfrntshape_id = facetune_shapes_img[imageView.getId()];

                        // With a fill color chosen the new shape is tinted with it; otherwise the
                        // drawable becomes the background unchanged.
                        if(iscolorfill){
                            setbackgroundtoshapes(fillcolor);
                        }else{
                            facetuneBackgrndFram.setBackgroundResource(aply_dfrntshape_id);

                        }
                        facetuneBackgrndFram.invalidate();
                    }
                }
            });
        }
    }

    /**
     * The filter multiplies every RGB channel by zero and adds the color's RGB, leaving alpha
     * alone, so the shape keeps its outline and transparency but takes one flat color: a pixel
     * 0x80FFFFFF with color 0xFF00FF00 becomes 0x8000FF00.
     */
    private void setbackgroundtoshapes(int color) {
        Bitmap oldShapeBmp = shapeBmp;

        LightingColorFilter filter = new LightingColorFilter(0x000000, color);
        Paint paint = new Paint();
        paint.setColorFilter(filter);

        try {
            // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable
            // bitmap.
            shapeBmp = BitmapFactory.decodeResource(getResources(), aply_dfrntshape_id).copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(shapeBmp);
            canvas.drawBitmap(shapeBmp, 0, 0, paint);
            facetuneBackgrndFram.setBackgroundDrawable(new BitmapDrawable(shapeBmp));
            // The old bitmap is recycled only after the new background is set, so the frame never
            // points at a recycled bitmap.
            if (oldShapeBmp != null && !oldShapeBmp.isRecycled()) {
                oldShapeBmp.recycle();
                System.gc();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Writes bmp to the app's Gallery folder, clears the temp folder, hands the image to
     * Window_FinalImage, registers it with MediaStore and closes this screen and TuneEditorFace.
     * It returns the file path, or "" when the file cannot be written or a NullPointerException
     * stops it before the end.
     */
    public String saveBitmap(final Bitmap bmp, String filename,
                             Bitmap.CompressFormat format) {
        final File file;
        String file_path = "";
        try {
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            // The image is compressed fully into memory first. A write failure below is shown, and
            // the editor stays open.
            bmp.compress(format, 100, ostream);
            // mkdirs() is not checked here; if the folder cannot be made, createNewFile throws an
            // IOException and the toast path below runs.
            File directory = new File(AppUtils.FOLDER_NAME+"/Gallery/");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            file = new File(directory, filename);
            try {
                // createNewFile returns false when the file already exists; the stream below then
                // overwrites it.
                file.createNewFile();
                // try-with-resources closes the stream even when write throws.
                try (FileOutputStream fo = new FileOutputStream(file)) {
                    fo.write(ostream.toByteArray());
                }
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "image could not be saved", Toast.LENGTH_SHORT).show();
                return file_path;
            }

            // The temp folder is deleted only after the final file is written.
            File tempFolder = new File(AppUtils.TEMP_FOLDER_NAME);
            if (tempFolder.exists()) {
                deleteDirectory(tempFolder);
            }

            // Window_FinalImage reads the result from these statics, so they must be set before
            // the intent is started. It gets a copy, as this screen's bitmaps are recycled when it
            // closes.
            AppUtils.FinalBitmap = bmp.copy(bmp.getConfig(), false);
            AppUtils.FinalURI = AppUtils.FOLDER_NAME+"/Gallery/"+filename;

            All_Banner_Data.ads_count_Inter++;
            final Intent finalScreen = new Intent(Window_Shapes.this, Window_FinalImage.class);
            // With a connection the intent is passed to Intertial_44.AdShowQue together with the
            // interstitial counter; offline it is started here.
            if (cd.isConnectingToInternet()) {
                Intertial_44.AdShowQue(0, Window_Shapes.this, finalScreen, "", All_Banner_Data.ads_count_Inter);
            } else
                startActivity(finalScreen);


            ContentValues image = new ContentValues();

            image.put(MediaStore.Images.ImageColumns.TITLE, filename);
            image.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
            image.put(MediaStore.Images.ImageColumns.DESCRIPTION, filename);

            // MediaStore takes these dates in seconds, hence the division of the millisecond clock
            // by 1000.
            image.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, "");
            image.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);

            image.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            image.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);

            File parent = file.getParentFile();
            // The bucket id is the hash of the lowercased parent path, and the bucket name is the
            // lowercased folder name, here "gallery".
            String path = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();

            image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            image.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            image.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            Window_Shapes.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);


            // Both editor screens are closed once the image is handed over;
            // TuneEditorFace.activity must be set by then, or the NullPointerException it throws
            // is caught below.
            TuneEditorFace.activity.finish();
            finish();

            // The path is set only after every step above has finished, so any
            // NullPointerException earlier leaves the method returning "".
            file_path = file.getPath();

        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
        }
        return file_path;
    }

    /**
     * Deletes path and everything under it depth first and returns only whether path itself was
     * deleted; child results are ignored, so a child left behind makes the last delete fail. It
     * returns true without deleting when listFiles() gives null, and false for a path that does
     * not exist.
     */
    public boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());

    }

    @Override
    protected void onDestroy() {
        // Recycles the bitmaps this screen created; saveBitmap gave Window_FinalImage its own copy
        // beforehand.
        super.onDestroy();

        if (final_image != null && !final_image.isRecycled()) {
            final_image.recycle();
            final_image = null;
            System.gc();
        }

        if (originalBmp != null && !originalBmp.isRecycled()) {
            originalBmp.recycle();
            originalBmp = null;
            System.gc();
        }

        if (shapeBmp != null && !shapeBmp.isRecycled()) {
            shapeBmp.recycle();
            shapeBmp = null;
            System.gc();
        }

    }

    // Captures the shape screen into final_image via the drawing cache
    private void save() {

        if (shapeScreen != null) {
            // Destroying the old cache makes getDrawingCache rebuild it from the current shape,
            // color and overlay instead of handing back an earlier capture.
            shapeScreen.destroyDrawingCache();
        }

        if (final_image != null && !final_image.isRecycled()) {
            final_image.recycle();
            final_image = null;
            System.gc();
        }

        // The cache must be enabled before getDrawingCache is called.
        shapeScreen.setDrawingCacheEnabled(true);
        final_image = shapeScreen.getDrawingCache();
    }

}
