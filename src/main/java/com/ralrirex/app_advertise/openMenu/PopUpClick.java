/*
 * Builds a popup menu in code and routes each pick by item id. The order of the titles array is
 * the id order, so the switch cases and the titles must stay aligned. Rate goes through
 * AppRater.rate, and the three page entries go through openPage.
 */
package com.ralrirex.app_advertise.openMenu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.lanvenex.magicfacebeautyeditor.beautylib.AppUtils;
import com.ralrirex.app_advertise.Intertial.constant.Utils;
import com.ralrirex.app_advertise.RateLib.AppRater;

/**
 * The start screen's menu: share, rate, more apps and the app's pages.
 */
public class PopUpClick {

    public static void OpenPopUp(final Activity activity, View anchor, final String appName, final AppPrefs prefs) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        final Menu menu = popup.getMenu();
        // Index i becomes both the item id and its order, so inserting a title shifts every case
        // after it.
        final String[] titles = {"Share app", "Rate us", "More apps", "Privacy policy", "About us", "Disclaimer"};
        for (int i = 0; i < titles.length; i++) {
            menu.add(Menu.NONE, i, i, titles[i]);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, appName);
                        // The shared text is the app name followed by a store link built from the
                        // package name.
                        share.putExtra(Intent.EXTRA_TEXT, appName + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
                        activity.startActivity(Intent.createChooser(share, "Share via"));
                        break;
                    case 1:
                        // Marks the app as rated before opening the store, so AppRater stops
                        // prompting.
                        AppRater.rate(activity);
                        break;
                    case 2:
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.MORE_APPS)));
                        break;
                    case 3:
                        openPage(activity, Utils.privacy_policy);
                        break;
                    case 4:
                        openPage(activity, Utils.about_us);
                        break;
                    case 5:
                        openPage(activity, Utils.disclaimer);
                        break;
                }
                // Every pick counts as handled, including an id with no case.
                return true;
            }
        });
        popup.show();
    }

    // A page opens in the browser only when Utils.urlValidator accepts its address.
    private static void openPage(Activity activity, String url) {
        // A rejected address does nothing and shows the user no message.
        if (Utils.urlValidator(url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
