/*
 * Sets up the emulated device before any activity starts; every test calls it first.
 */
package com.lanvenex.magicfacebeautyeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import org.robolectric.RuntimeEnvironment;

/** What the device gives the app: OpenGL ES 2.0 for GPUImage, and a MediaStore provider. */
public class Host {
    public static MediaStoreStub prepare() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        // GPUImage reads the GL ES version through the ActivityManager, so it is set on that
        // service's shadow.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // Returns the stub so that tests can query which images the app registered.
        return MediaStoreStub.register();
    }
}
