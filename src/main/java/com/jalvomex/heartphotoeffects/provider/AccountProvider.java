/*
 * Wraps the default SharedPreferences to store a long value, two time strings and a device id
 * under fixed keys. Every write uses apply(), which updates memory at once and saves to disk in
 * the background.
 */
package com.jalvomex.heartphotoeffects.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvomex.heartphotoeffects.utils.StringUtils;

public class AccountProvider {

    private static final String VIDEO_TIME = "key_Selected";
    private final SharedPreferences sharedPreferences;

    public AccountProvider(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Each call builds a new wrapper over the same default preferences, so all instances see the
     * same values.
     */
    public static AccountProvider sharedClass(Context context) {
        return new AccountProvider(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public String getVideoTime() {
        // Gives the text 0 when nothing has been stored.
        return String.valueOf(sharedPreferences.getLong(VIDEO_TIME, 0));
    }

    public void setVideoTime(long time) {
        sharedPreferences.edit().putLong(VIDEO_TIME, time).apply();
    }

    public String getTime() {
        return sharedPreferences.getString(StringUtils.FULLSCREEN_AD_DISPAY_TIME, "");
    }

    public void setTime(String time) {
        sharedPreferences.edit().putString(StringUtils.FULLSCREEN_AD_DISPAY_TIME, time).apply();
    }

    public String getCheckAppVersionTime() {
        return sharedPreferences.getString(StringUtils.LATEST_RELEASE_CHECKED_TIME, "");
    }

    public void setCheckAppVersionTime(String time) {
        sharedPreferences.edit().putString(StringUtils.LATEST_RELEASE_CHECKED_TIME, time).apply();
    }

    /**
     * Read only here; an unset id comes back as an empty string.
     */
    public String getOneSignalDeviceId() {
        return sharedPreferences.getString(StringUtils.ONESIGNAL_ID, "");
    }
}
