/*
 * Robolectric tests of Window_Start's start, share, rate and menu buttons, its back key, its rate
 * prompt and its teardown. Each read of a started intent takes it off the shadow's queue, so tests
 * pop intents they do not check to keep later reads aligned. Permission requests travel as started
 * activities and are answered by feeding a result back. The start button accepts one click per
 * second, which is why tests idle the main looper for a second between clicks.
 */
package com.lanvenex.magicfacebeautyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanvenex.magicfacebeautyeditor.beautyeditor.Window_Category;
import com.lanvenex.magicfacebeautyeditor.beautyeditor.Window_Start;
import com.lanvenex.magicfacebeautyeditor.beautylib.AppUtils;
import com.ralrirex.app_advertise.AddUtils_1.DialogActivity;
import com.ralrirex.app_advertise.Intertial.constant.Utils;
import com.ralrirex.app_advertise.RateLib.AppRater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Grant codes passed to answer, in the order camera, then storage.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;
    private MediaStoreStub media;
    private ActivityController<Window_Start> controller;
    private Window_Start start;

    @Before
    public void setUp() {
        media = Host.prepare();
        controller = Robolectric.buildActivity(Window_Start.class).setup();
        start = controller.get();
        // A trip into the editor left by an earlier test has just shown its prompt: close it.
        AppRater.dismiss();
    }

    /**
     * Idling for a second first gets past the start button's once-per-second guard. With both
     * permissions granted by the caller, the click opens the editor, and pause then resume is the
     * return that the rate prompt waits for.
     */
    private void goIntoTheEditorAndBack() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        start.findViewById(R.id.imgstart).performClick();
        controller.pause().resume();
    }

    /**
     * Gives the class name for an explicit intent, the action for an implicit one such as a
     * chooser or a permission request, and null when nothing was started; in every case the intent
     * is taken off the queue.
     */
    private String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    // Answers the pending permission request as the system does.
    private void answer(int camera, int storage) {
        // The permission request is recorded as a start for result, so its intent is taken from
        // that queue and handed back as the reply to that very request.
        Intent request = shadowOf(start).getNextStartedActivityForResult().intent;
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{camera, storage});
        shadowOf(start).receiveResult(request, Activity.RESULT_OK, data);
    }

    @Test
    public void startAsksForCameraAndStorageThenOpensCategory() {
        start.findViewById(R.id.imgstart).performClick();
        assertEquals(111, shadowOf(start).getLastRequestedPermission().requestCode);
        // Drops the same request from the plain start queue, so the next read sees only what the
        // answer starts.
        next(start);
        answer(DENIED, DENIED);
        // With both refused and no rationale wanted, nothing is started: neither the category
        // screen nor a new request.
        assertNull(next(start));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        start.findViewById(R.id.imgstart).performClick();
        next(start);
        // The grant is also made in the app, so that a later permission check agrees with the
        // answer given below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(GRANTED, DENIED);
        assertNull("storage refused for good: no new request", next(start));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        start.findViewById(R.id.imgstart).performClick();
        next(start);
        // Now the storage refusal asks for a rationale, so the screen requests permissions again
        // instead of giving up.
        shadowOf(start.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answer(GRANTED, DENIED);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(start));
        answer(GRANTED, GRANTED);
        assertEquals(Window_Category.class.getName(), next(start));
    }

    @Test
    public void startWithBothGrantedOpensCategoryOncePerSecondOnlineAndOffline() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two clicks fall in the same second, so only the first starts the category screen and the
        // second read finds nothing.
        start.findViewById(R.id.imgstart).performClick();
        start.findViewById(R.id.imgstart).performClick();
        assertEquals(Window_Category.class.getName(), next(start));
        assertNull(next(start));

        Context app = RuntimeEnvironment.getApplication();
        // Offline, the start button still opens the category screen directly once the second has
        // passed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        start.findViewById(R.id.imgstart).performClick();
        assertEquals(Window_Category.class.getName(), next(start));
    }

    @Test
    public void shareRateAndMenu() {
        start.findViewById(R.id.imgshare).performClick();
        Intent chooser = shadowOf(start).getNextStartedActivity();
        // The share action starts a chooser that wraps the send intent, and that intent's text
        // must carry the store link for this package.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("details?id=com.lanvenex.magicfacebeautyeditor"));

        start.findViewById(R.id.imgrateus).performClick();
        assertEquals("market://details?id=com.lanvenex.magicfacebeautyeditor", shadowOf(start).getNextStartedActivity().getDataString());

        start.findViewById(R.id.ic_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Expected result for each menu item, in menu order. The first item is checked by its
        // action and the rest by the URI each one opens.
        String[] opens = {Intent.ACTION_CHOOSER, "market://details?id=com.lanvenex.magicfacebeautyeditor", AppUtils.MORE_APPS,
                Utils.privacy_policy, Utils.about_us, Utils.disclaimer};
        for (int i = 0; i < opens.length; i++) {
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            Intent intent = shadowOf(start).getNextStartedActivity();
            assertEquals(popup.getMenu().getItem(i).getTitle().toString(), opens[i], i == 0 ? intent.getAction() : intent.getDataString());
        }
        // urlValidator must accept a full https address, reject a string with no scheme and a
        // space in it, and return false for null without throwing.
        assertTrue(Utils.urlValidator("https://blog.example/2021/09/about.html"));
        assertFalse(Utils.urlValidator("blog.example/about us"));
        assertFalse(Utils.urlValidator(null));
    }

    @Test
    public void backAsksBeforeExit() {
        String[] answers = {"cancel", "exit", "back"};
        // Each answer gets a fresh activity, since exit and back leave the previous one finishing.
        for (String answer : answers) {
            controller = Robolectric.buildActivity(Window_Start.class).setup();
            start = controller.get();
            start.onBackPressed();
            assertEquals(DialogActivity.class.getName(), next(start));
            // Robolectric does not launch the started dialog screen, so it is built by hand and
            // answered there.
            DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
            if (answer.equals("back")) {
                dialog.onBackPressed();
            } else {
                dialog.findViewById(answer.equals("exit") ? R.id.btn_exit : R.id.btn_cancel).performClick();
            }
            assertTrue(dialog.isFinishing());
            // The start screen acts on the answer when it is returned to: cancel keeps it open,
            // while exit and back both finish it. The answer serves as the failure message.
            controller.pause().resume();
            assertEquals(answer, !answer.equals("cancel"), start.isFinishing());
        }
    }

    /**
     * A dismissed dialog stays the latest one, so it must also be checked as showing; null means
     * no dialog has been shown yet.
     */
    private static boolean promptShows() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing();
    }

    @Test
    public void ratePromptShowsAfterEachTripIntoTheEditorUntilRated() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.pause().resume();
        assertFalse(promptShows());

        goIntoTheEditorAndBack();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate Beauty Editor", ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button only postpones. Idling runs the pending dismissal and a plain resume
        // then shows nothing, but the next trip brings the prompt back.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        assertFalse(promptShows());

        // The positive button rates: it opens the store page, and after it no further trip brings
        // the prompt back.
        goIntoTheEditorAndBack();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.lanvenex.magicfacebeautyeditor", shadowOf(start).getNextStartedActivity().getDataString());
        goIntoTheEditorAndBack();
        assertFalse(promptShows());
    }

    @Test
    public void destroyRemovesTheWorkingFolders() throws Exception {
        File temp = new File(AppUtils.TEMP_FOLDER_NAME);
        File chooser = new File(AppUtils.BICHOOSER_FOLDER);
        temp.mkdirs();
        chooser.mkdirs();
        // Only a.jpg gets a media row, keyed by its path in the DATA column; b.jpg exists only on
        // the file system.
        File inGallery = new File(chooser, "a.jpg"), notInGallery = new File(chooser, "b.jpg");
        inGallery.createNewFile();
        notInGallery.createNewFile();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, inGallery.getPath());
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        // Destroy must delete both folders and the gallery row, and send only the file that had no
        // row to the media scanner.
        controller.pause().stop().destroy();
        assertFalse(temp.exists());
        assertFalse(chooser.exists());
        assertEquals(0, media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, null).getCount());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(notInGallery.getPath()));
        assertFalse(ShadowMediaScannerConnection.getSavedPaths().contains(inGallery.getPath()));
    }
}
