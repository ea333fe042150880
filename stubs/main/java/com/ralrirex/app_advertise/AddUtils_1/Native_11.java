// Stand-in for the ad network's native ad: no ad service can be had here, so no ad fills and the
// slot is hidden.
package com.ralrirex.app_advertise.AddUtils_1;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Native_11 {

    public Native_11(int index, Activity activity, ImageView loading, RelativeLayout container, int count, boolean large) {
        loading.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
    }
}
