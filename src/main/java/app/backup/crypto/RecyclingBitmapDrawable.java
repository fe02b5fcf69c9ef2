/*
 * A BitmapDrawable that recycles its bitmap once the cache no longer holds it and no view shows
 * it, tracked by two reference counts that callers must keep balanced. Recycling is allowed only
 * after the drawable has been displayed at least once.
 */
package app.backup.crypto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.text.Strings;

public class RecyclingBitmapDrawable extends BitmapDrawable {

    private static Logger log = LoggerFactory.getLogger(Strings.a(6031668341261059064L));
    private int cacheRefs = 0;
    private int displayRefs = 0;
    private boolean recycleAllowed;

    public RecyclingBitmapDrawable(Bitmap bitmap, final Context context) {
        super(context.getResources(), bitmap);
    }

    /**
     * Example with counts written as (cache, display): cached (1,0), shown (1,1), hidden (1,0),
     * evicted (0,0) recycles the bitmap. A drawable that is cached and evicted without ever being
     * shown keeps its bitmap.
     */
    private synchronized void recycleIfUnused() {
        if (cacheRefs <= 0 && displayRefs <= 0 && recycleAllowed) {
            if (isBitmapValid())
                getBitmap().recycle();
        }
    }

    public synchronized boolean isBitmapValid() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

    public void updateCacheRef(boolean isInCache) {
        synchronized (this) {
            if (isInCache)
                cacheRefs++;
            else
                cacheRefs--;
        }
        recycleIfUnused();
    }

    /**
     * Each true call must be matched by a false call; otherwise the display count never drops to
     * zero and the bitmap is never recycled.
     */
    public void updateDisplayRef(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayRefs++;
                recycleAllowed = true;
            } else {
                displayRefs--;
            }
        }
        recycleIfUnused();
    }
}
