// Stand-in for the ad network's banner: no ad service can be had here, so no ad fills and the
// slot is hidden.
package com.ralrirex.app_advertise.AddUtils_1;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

public class Banner_11 {

    public Banner_11(int index, Activity activity, RelativeLayout container, int count) {
        container.setVisibility(View.GONE);
    }
}
