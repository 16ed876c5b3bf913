/*
 * Shared string constants for intent extra keys, preference keys and share text. They are static
 * but not final, so an assignment anywhere changes them for every reader.
 */
package com.jalvomex.heartphotoeffects.utils;

public class StringUtils {
    public static String SAVED_FILE_PATH="saved_file_path";
    public static String EFFECT="effect";
    public static String FULLSCREEN_AD_DISPAY_TIME="full_screen_dislay_time";
    public static String LATEST_RELEASE_CHECKED_TIME="latest_release_check_time";
    public static  String SHARE_TEXT="Download Heart Video Maker";
    public static  String PLAY_STORE_URL="https://play.google.com/store/apps/details?id=com.jalvomex.heartphotoeffects";
    public static  String ONESIGNAL_ID="ONE_SIGNAL_ID";
}
