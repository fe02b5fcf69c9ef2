/*
 * Keeps one LRU cache of RecyclingBitmapDrawable objects for the whole process, bounded by memory
 * and keyed by a string or by the decimal text of a Long id. Putting, evicting and removing
 * entries adjust each drawable's cache reference count through updateCacheRef, so a drawable can
 * recycle its bitmap once it is neither cached nor shown. Callers reach the cache through
 * getInstance, which builds the LruCache on its first call.
 */
package app.backup.crypto;

import android.util.LruCache;

public class BitmapCache {
    private static BitmapCache cache;

    private LruCache<String, RecyclingBitmapDrawable> mCache;

    private void createCache() {
        // Get available memory
        final int availableMemInBytes = (int) Runtime.getRuntime().maxMemory();
        // Use 1/8 of available memory
        final int cacheSizeInBytes = availableMemInBytes / 8;
        // The limit is in bytes because sizeOf below returns bitmap byte counts. For example, a
        // 256 MB heap limit gives 33,554,432 bytes, enough for eight 1000x1000 bitmaps at 4 bytes
        // per pixel (32,000,000 bytes) but not nine.
        mCache = new LruCache<String, RecyclingBitmapDrawable>(cacheSizeInBytes) {
            @Override
            protected void entryRemoved(final boolean evicted, final String key,
                                        final RecyclingBitmapDrawable oldValue, final RecyclingBitmapDrawable newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Runs on eviction and also when an entry is replaced or removed, releasing the
                // cache's reference so the drawable may recycle.
                oldValue.updateCacheRef(false);
            }

            @Override
            protected int sizeOf(final String key, final RecyclingBitmapDrawable bitmapDrawable) {
                return bitmapDrawable.getBitmap().getByteCount();
            }
        };
    }

    public static BitmapCache getInstance() {
        if (cache == null) {
            cache = new BitmapCache();
            cache.createCache();
        }
        return cache;
    }

    public void putBitmap(final String key, final RecyclingBitmapDrawable bitmapDrawable) {
        // An entry already stored under the key is kept. The new drawable is then neither stored
        // nor counted, so its cache count stays unchanged.
        final RecyclingBitmapDrawable d = getBitmapByKey(key);
        if (d == null) {
            bitmapDrawable.updateCacheRef(true);
            mCache.put(key, bitmapDrawable);
        }
    }

    /**
     * A null id throws NullPointerException before the cache is consulted.
     */
    public RecyclingBitmapDrawable getBitmapById(final Long id) {
        return getBitmapByKey(id.toString());
    }

    /**
     * A hit also marks the entry as most recently used, which delays its eviction.
     */
    public RecyclingBitmapDrawable getBitmapByKey(final String key) {
        return mCache.get(key);
    }

    public void putBitmapById(final Long id, final RecyclingBitmapDrawable bitmapDrawable) {
        putBitmap(id.toString(), bitmapDrawable);
    }
}
