/*
 * Static counters shared by every screen in the process, each starting at zero on launch.
 */
package com.ralrirex.app_advertise.AddUtils_1;

/**
 * Counters of the ad requests made so far, raised by each screen before it builds an ad.
 */
public class All_Banner_Data {
    public static int ads_count_native = 0;
    public static int ads_count_BANNER = 0;
    public static int ads_count_Inter = 0;
}
