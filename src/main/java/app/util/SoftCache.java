/*
 * Caches values through soft references in a map capped at 100 entries. The garbage collector may
 * drop values under memory pressure, and the least recently accessed key is evicted when the map
 * is full.
 */
package app.util;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SoftCache implements Cache {
    private final LinkedHashMap map;

    static final class LruMap extends LinkedHashMap {
        final SoftCache owner;
        final int maxSize;

        LruMap(SoftCache softReferenceCache, int i) {
            // true selects access order, so each get moves a key to the newest end and
            // removeEldestEntry drops the least recently used one.
            super(i, 0.75f, true);
            this.owner = softReferenceCache;
            this.maxSize=100;
        }

        @Override
        protected final boolean removeEldestEntry(Map.Entry entry) {
            return size() > this.maxSize;
        }
    }

    public SoftCache() {
        // ceil(100 / 0.75) + 1 = 135 initial capacity, so 100 entries fit without rehashing at
        // load factor 0.75.
        int ceil = ((int) Math.ceil((double) ((float) 100 / 0.75f))) + 1;
        this.map = new LruMap(this, ceil);
    }

    @Override
    public final Object get(Object obj) {
        Object obj2 = null;
        SoftReference softReference = (SoftReference) this.map.get(obj);
        if (softReference != null) {
            obj2 = softReference.get();
            // The referent was collected, so the stale entry is removed and null is returned, the
            // same as a miss.
            if (obj2 == null) {
                this.map.remove(obj);
            }
        }
        return obj2;
    }

    @Override
    public final void put(Object obj, Object obj2) {
        if (obj2 == null) {
            this.map.put(obj, null);
            return;
        }
        this.map.put(obj, new SoftReference(obj2));
    }
}
