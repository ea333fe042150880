/*
 * Shows a rate dialog at most once per call to goes, held back by the rated flag in AppPrefs. rate
 * records the rating and opens the store page, and dismiss closes a dialog that is still showing.
 */
package com.ralrirex.app_advertise.RateLib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.ralrirex.app_advertise.openMenu.AppPrefs;

/**
 * The rate prompt. It waits until the user has gone on into the editor, and stays away once the
 * user has rated.
 */
public class AppRater {
    /**
     * Lives only in memory, so a fresh process starts with no prompt pending.
     */
    private static boolean hasGone = false;
    /**
     * Kept only so that dismiss can reach the dialog that is showing.
     */
    private static AlertDialog dialog;

    /** Called when the user goes on into the editor; the next launch check may show the prompt. */
    public static void goes() {
        hasGone = true;
    }

    public static void app_launched(final Context context, Drawable icon, String appName) {
        // One prompt a trip into the editor, and none once the user has rated.
        if (!hasGone) {
            return;
        }
        // The pending prompt is used up before the rated check. A rated user therefore still needs
        // a new goes before anything can show.
        hasGone = false;
        if (new AppPrefs(context).isRated()) {
            return;
        }
        dialog = new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy " + appName + ", please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        rate((Activity) context);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    /** Opens this package's store page and remembers that the user rated. */
    public static void rate(Activity activity) {
        // The rated flag is saved before the store page starts, so it sticks even if that start
        // fails.
        new AppPrefs(activity).setRated(true);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared in every case, so a second call does nothing.
        dialog = null;
    }
}
