/*
 * Process-wide static store for ad and playback state: per-layout queues of loaded ads, the ad
 * currently on screen, the active player holder, theme choices, a typeface and a settings entity.
 * The static initializer gives every ListLayout value its own queue and fills the theme list
 * before any accessor runs. Getters return the shared objects themselves, so changes made through
 * them are seen by every other caller. getStoredValue reads settings and context, so setSettings
 * and setContext must run before its first call.
 */
package app.ads;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import app.backup.crypto.FileManagerHelper;
import app.config.AppTheme;
import app.config.ListLayout;
import app.config.ThemeMode;
import app.db.ArchiveDao;
import app.storage.BookEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AppState {

    private static String storedValue;
    private static boolean muted;
    private static ThemeMode session;
    /**
     * A Vector synchronizes each single call, but getAds hands out this same list, so iteration
     * while another thread edits it still needs outside locking.
     */
    private static List<Record> adList = new Vector<>();
    private static PlayerHolder listener;
    private static Context context;
    private static AdHolder currentAd;
    /**
     * Since the static block fills this map with a queue for every ListLayout,
     * getQueues().get(layout) is never null. Concurrent queues let one thread add loaded ads while
     * another polls them without locking.
     */
    private static Map<ListLayout, Queue<AdHolder>> queues = new HashMap<>();
    /**
     * Stays AppTheme.n until setDefaultType replaces it.
     */
    private static AppTheme defaultType = AppTheme.n;
    private static List<AppTheme> typeList;
    private static AppTheme adType;
    private static Typeface typeface;
    private static long lastTime;
    private static boolean ready;
    private static BookEntity settings;
    private static boolean loaded;

    static {
        for (ListLayout format : ListLayout.values()) {
            queues.put(format, new ConcurrentLinkedQueue<>());
        }
        // Twelve themes in this fixed order; getTypeList returns this list itself rather than a
        // copy.
        typeList = new ArrayList();
        typeList.add(AppTheme.f);
        typeList.add(AppTheme.m);
        typeList.add(AppTheme.t);
        typeList.add(AppTheme.u);
        typeList.add(AppTheme.v);
        typeList.add(AppTheme.A);
        typeList.add(AppTheme.B);
        typeList.add(AppTheme.H);
        typeList.add(AppTheme.O);
        typeList.add(AppTheme.V);
        typeList.add(AppTheme.W);
        typeList.add(AppTheme.X);
    }

    /**
     * Caches the "spw" preference only once it is found. While it is absent, storedValue stays
     * null, so every call repeats the lookup and its side effects: clearing read on the settings
     * entity, saving it asynchronously and setting "snd" to true. If settings or context is still
     * null at that point, the call throws NullPointerException.
     */
    public static String getStoredValue() {
        if (storedValue == null) {
            storedValue = FileManagerHelper.getPrefs().getString("spw", null);
            if (storedValue == null) {
                BookEntity body = getSettings();
                body.read = false;
                ArchiveDao.getInstance().saveAsync(body);
                // commit() writes synchronously and blocks until the value is stored, unlike
                // apply().
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("snd", true).commit();
            }
        }
        return storedValue;
    }

    public static ThemeMode getSession() {
        return session;
    }

    public static void setSession(ThemeMode session) {
        AppState.session = session;
    }

    public static List<Record> getAds() {
        return adList;
    }

    public static void setMuted(boolean muted) {
        AppState.muted = muted;
    }

    public static boolean isMuted() {
        return muted;
    }

    public static PlayerHolder getListener() {
        return listener;
    }


    public static void setListener(PlayerHolder AdHolder) {
        AppState.listener = AdHolder;
    }

    public static AdHolder getCurrentAd() {
        return currentAd;
    }

    public static void setCurrentAd(AdHolder currentAd) {
        AppState.currentAd = currentAd;
    }

    public static Map<ListLayout, Queue<AdHolder>> getQueues() {
        return queues;
    }

    public static AppTheme getDefaultType() {
        return defaultType;
    }

    public static void setDefaultType(AppTheme defaultType) {
        AppState.defaultType = defaultType;
    }

    public static List<AppTheme> getTypeList() {
        return typeList;
    }

    public static Context getContext() {
        return AppState.context;
    }

    public static void setContext(Context context) {
        AppState.context = context;
    }

    public static AppTheme getAdType() {
        return AppState.adType;
    }

    public static void setAdType(AppTheme adType) {
        AppState.adType = adType;
    }

    /**
     * Returns a constant false whatever state this class holds.
     */
    public static boolean isAdFree() {
        return false;
    }

    public static Typeface getTypeface() {
        return typeface;
    }

    public static void setTypeface(Typeface typeface) {
        AppState.typeface = typeface;
    }

    public static void setReady(boolean ready) {
        AppState.ready = ready;
    }

    public static long getLastTime() {
        return lastTime;
    }

    public static void setLastTime(long lastTime) {
        AppState.lastTime = lastTime;
    }

    public static void setLoaded(boolean loaded) {
        AppState.loaded = loaded;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static BookEntity getSettings() {
        return settings;
    }

    public static void setSettings(BookEntity settings) {
        AppState.settings = settings;
    }
}
