package com.ralrirex.app_advertise.AddUtils_1;

/**
 * Set by DialogActivity and read by Window_Start.onResume, which then closes.
 */
public class Datas {
    /** The user chose Exit on the exit question. */
    public static boolean is_from_dialog_back = false;
    /** The user pressed back on the exit question. */
    public static boolean is_from_back = false;
}
