/*
 * Keeps a value in memory, backed by PrefsStore, together with a stored timestamp of its last
 * fetch. get loads the stored copy once and returns it. refresh checks staleness on a background
 * thread and, when the value is stale, asks the subclass to fetch. The result and a new timestamp
 * are then saved through one editor. The refreshing flag, guarded by the object lock, lets only
 * one fetch run at a time.
 */
package app.util;

import android.content.SharedPreferences;

public abstract class CachedValue implements RefreshableValue {
    private final long maxAgeMillis;
    private Object value;
    private boolean loaded;
    private boolean refreshing;
    private final String timestampKey;

    public CachedValue(String str, long cacheAgeMillis) {
        this.timestampKey = str + "_timestamp";
        this.maxAgeMillis = cacheAgeMillis;
    }

    private synchronized void store(Object obj) {
        SharedPreferences.Editor editor = AppConfig.getInstance().getPrefsStore().edit();
        this.value = obj;
        write(editor, obj);
        editor.putLong(this.timestampKey, System.currentTimeMillis());
        AppConfig.commitEditor(editor);
        // Clearing the flag here lets a later refresh start a new fetch; until the callback
        // arrives, every refresh skips fetching.
        this.refreshing = false;
    }

    private void loadIfNeeded() {
        if (!this.loaded) {
            this.loaded = true;
            this.value =read(AppConfig.getInstance().getPrefsStore());
        }
    }

    private synchronized void refreshIfStale() {
        boolean z = true;
        loadIfNeeded();
        if (!this.refreshing) {
            long j = AppConfig.getInstance().getPrefsStore().getLong(this.timestampKey, 0);
            long currentTimeMillis = System.currentTimeMillis();
            // The value is fresh only if its timestamp lies between now minus maxAgeMillis and
            // now. A missing timestamp (0) or one in the future counts as stale; for example, with
            // 24 hours, a value stored 25 hours ago is refetched.
            if (j <= currentTimeMillis && j >= currentTimeMillis - this.maxAgeMillis) {
                z = false;
            }
            if (z) {
                this.refreshing = true;
                fetchFresh(new Callback() {
                    @Override
                    public final void accept(Object obj) {
                        CachedValue.this.store(obj);
                    }
                });
            }
        }
    }

    protected abstract Object read(PrefsStore prefsStore);

    @Override
    public final synchronized Object get() {
        loadIfNeeded();
        return this.value;
    }

    @Override
    public final void refresh() {
        AppConfig.getInstance().runInBackground(new Runnable() {
            @Override
            public final void run() {
                CachedValue.this.refreshIfStale();
            }
        });
    }

    protected abstract void write(SharedPreferences.Editor editor, Object obj);

    protected abstract void fetchFresh(Callback callback);
}
