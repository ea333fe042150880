/*
 * Holds a single static flag that starts false on every launch.
 */
package com.ralrirex.app_advertise.AddUtils_1;

public class advertise_constants {
    /**
     * Set when the splash has handed on to the next screen, so that it closes when it comes back.
     */
    public static boolean is_activity_changed = false;
}
