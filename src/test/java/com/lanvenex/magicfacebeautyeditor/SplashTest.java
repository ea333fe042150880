/*
 * Robolectric tests of the WindowSplash_sc_ad screen. Each test builds the activity through setup
 * and checks that both ad slots end up hidden. It then drives the skip button or the back key and
 * reads which activity was started next. Before every test Host.prepare runs and the static
 * activity-changed flag is cleared, because the back test relies on that flag staying false.
 */
package com.lanvenex.magicfacebeautyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.lanvenex.magicfacebeautyeditor.beautyeditor.Window_Start;
import com.ralrirex.app_advertise.AddUtils_1.advertise_constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        Host.prepare();
        // The flag is static, so a value left by an earlier test would otherwise carry into this
        // one.
        advertise_constants.is_activity_changed = false;
    }

    private WindowSplash_sc_ad startSplash(boolean online) {
        // Online keeps the shadow network as it is. Offline removes the active network before the
        // activity is built, so the screen sees no connection from its first lifecycle call.
        if (!online) {
            Context app = RuntimeEnvironment.getApplication();
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        WindowSplash_sc_ad splash = Robolectric.buildActivity(WindowSplash_sc_ad.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.rl_native_ad).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.rl_b_ad).getVisibility());
        return splash;
    }

    @Test
    public void skipOpensStartOnlineThroughTheAdAndOfflineDirectly() {
        // Each pass builds a fresh splash. The offline pass comes second, so the removed network
        // cannot affect the online one.
        for (boolean online : new boolean[]{true, false}) {
            WindowSplash_sc_ad splash = startSplash(online);
            splash.findViewById(R.id.btn_skip).performClick();
            assertEquals(Window_Start.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backOpensStartAndComingBackClosesTheSplash() {
        ActivityController<WindowSplash_sc_ad> controller = Robolectric.buildActivity(WindowSplash_sc_ad.class).setup();
        controller.get().onBackPressed();
        assertEquals(Window_Start.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Back starts Window_Start but leaves the splash open; the splash finishes itself only
        // when it is returned to through stop and restart.
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().restart().start().resume();
        assertTrue(controller.get().isFinishing());
        assertFalse(advertise_constants.is_activity_changed);
    }
}
