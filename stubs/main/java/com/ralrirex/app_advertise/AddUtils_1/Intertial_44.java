// Stand-in for the ad network's interstitial: no ad service can be had here, so no ad shows and
// the next screen opens at once, as after a closed ad.
package com.ralrirex.app_advertise.AddUtils_1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Intertial_44 {

    public static Context newContext;

    public static void AdShowQue(int index, Activity activity, Intent intent, String failMessage, int count) {
        activity.startActivity(intent);
    }
}
