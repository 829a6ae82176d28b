/*
 * Keeps video player settings in the private SharedPreferences file "VIDEOPLAYERS": an ad click
 * count, a play flag and last play position for each video source, and a start-track option. Each
 * setter writes with commit, which blocks until the value is saved, and ignores its result.
 * Getters fall back to 0, false or -1 when no value is stored.
 */
package jalvevel.ultra_16k.super_16k_hd.Widgets;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferance {

    public static SharedPreferences getPreferanse(Context context) {
        return context.getSharedPreferences("VIDEOPLAYERS", Context.MODE_PRIVATE);
    }

    public static void saveAdsClickCount(Context context, int AdsValue) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putInt("adsclickecountvideo", AdsValue);
        editor.commit();
    }

    public static int getAdsClickCount(Context context) {
        return getPreferanse(context).getInt("adsclickecountvideo", 0);
    }

    /**
     * The key joins a prefix with the source, so videofrom "local" stores under "isplaylocal". A
     * null Boolean fails on unboxing with a NullPointerException.
     */
    public static void setIsPlayVideo(Context context, Boolean isplay, String videofrom) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putBoolean("isplay" + videofrom, isplay);
        editor.commit();
    }

    public static boolean getIsPalayVideo(Context context, String videofrom) {
        return getPreferanse(context).getBoolean("isplay" + videofrom, false);
    }

    public static void setVideoLastPlayTrack(Context context, long track, String videofrom) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putLong("lptrack" + videofrom, track);
        editor.commit();
    }

    public static long getVideoLastPlayTrack(Context context, String videofrom) {
        // -1 means no position was saved for this source.
        return getPreferanse(context).getLong("lptrack" + videofrom, -1);
    }

    /**
     * Uses one global key, not per-source keys like the play flag and position.
     */
    public static void saveAlwaseStartTrack(Context context, boolean isplay) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putBoolean("AlwaseStartTrack", isplay);
        editor.commit();
    }

    public static boolean getAlwaseStartTrack(Context context) {
        return getPreferanse(context).getBoolean("AlwaseStartTrack", false);
    }

}
