/*
 * Every call fetches the default SharedPreferences afresh. Writes go through apply, which updates
 * memory at once and the disk in the background, so a get right after a put already sees the new
 * value.
 */
package com;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings and saved playback state, kept in the default SharedPreferences. Absent
 * numbers read as 0 and absent strings as "".
 */
public class PrefsHelper {

    /** The launcher saves its sorted video list here as JSON; the players read it back. */
    public static final String VIDEO_LIST_KEY = "video_list";

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * Returns "" when nothing has been saved under the key.
     */
    public static String getVideoListJson(Context context) {
        return getString(context, VIDEO_LIST_KEY);
    }
}
