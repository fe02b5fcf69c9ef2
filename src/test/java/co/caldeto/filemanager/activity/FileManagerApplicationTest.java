package co.caldeto.filemanager.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteException;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 32: going to the background, through the callbacks FileManagerApplication registers. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerApplicationTest {

    private static ActivityController<? extends Activity> started(Class<? extends Activity> type) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type);
        try {
            controller.create();
        } catch (SQLiteException storeNotOpened) {
            // BaseActivity.onCreate stops at the store's CREATE TABLE, a hidden string (README);
            // the activity's start and stop still reach the application's callbacks.
        }
        return controller.start();
    }

    private static File cachedFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumbs/a.jpg");
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void mainActivityGoingToTheBackgroundClearsTheCache() throws Exception {
        File cached = cachedFile();
        started(MainActivity.class).stop();
        assertFalse(cached.getParentFile().exists());
    }

    @Test
    public void cacheStaysWhileAnotherActivityRunsOrWhenAnotherStopsLast() throws Exception {
        File cached = cachedFile();
        ActivityController<? extends Activity> settings = started(SettingsActivity.class);
        started(MainActivity.class).stop();
        assertTrue(cached.exists());
        settings.stop();
        assertTrue(cached.exists());
    }
}
