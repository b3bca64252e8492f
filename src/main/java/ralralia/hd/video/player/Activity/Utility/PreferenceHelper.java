/*
 * Reads and writes int, string and boolean values by key in one app-private SharedPreferences file
 * named "ConnectPreferences". Every method opens that file afresh, so a value written through any
 * setter is seen by the getter of the same type.
 */
package ralralia.hd.video.player.Activity.Utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    public static int getIntPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(
                "ConnectPreferences", Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return prefs.getInt(key, 0);
    }

    public static void putIntPreference(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(
                "ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // a get made right after already sees the new value.
        editor.apply();
    }

    public static void putStringPreference(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(
                "ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }
    public static void putBooleanPreference(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(
                "ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static String getStringPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(
                "ConnectPreferences", Context.MODE_PRIVATE);
        // A missing key reads as the string "0" rather than null, so callers can call equals on
        // the result directly.
        return prefs.getString(key, "0");
    }
    public static boolean getBooleanPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(
                "ConnectPreferences", Context.MODE_PRIVATE);
        // A missing key reads as false.
        return prefs.getBoolean(key, false);
    }


}
