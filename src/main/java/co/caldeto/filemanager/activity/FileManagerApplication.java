/*
 * Tracks how many activities are started and, when the last one stops, folds pending usage records
 * into shared preferences and sometimes reports the totals. flushUsageStats adds each pending
 * record's two counters to preference keys built from subtitle plus title, then clears the
 * in-memory list. If the stored timestamp is missing, in the future or older than the rescan
 * interval, it gathers every non-zero counter and hands them to FileManagerHelper.fetchAdStats.
 * The callback from that call zeroes the counters and saves a new timestamp. When the stopping
 * activity is MainActivity, cache folders are also cleared and items older than 90 days are
 * purged.
 */
package co.caldeto.filemanager.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.ads.Record;
import app.ads.AppState;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;
import app.config.FileKind;
import app.config.StorageType;
import app.text.Strings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

public class FileManagerApplication extends Application {
    /**
     * Used here only to log failures of the purge in onActivityStopped.
     */
    org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(Strings.get(6031719593105802232L));

    /**
     * Does nothing when no records are pending, so the upload timing check below runs only after
     * at least one record was added since the last flush.
     */
    private void flushUsageStats() {
        if (!AppState.getAds().isEmpty()) {
            for (Record record : AppState.getAds()) {
                // Counters are cumulative: the record's priority is added to the stored value, so
                // a stored 3 plus a record's 2 writes 5. The key is subtitle followed by title,
                // the same shape as storageType.value() + fileKind.value() that the upload loop
                // below reads.
                int priority = FileManagerHelper.getPrefs().getInt(record.subtitle + record.title, 0) + record.priority;
                FileManagerHelper.getPrefs().edit().putInt(record.subtitle + record.title, priority).commit();
                int rank = FileManagerHelper.getPrefs().getInt(record.subtitle + record.title + Strings.get(6031719571630965752L), 0) + record.rank;
                FileManagerHelper.getPrefs().edit().putInt(record.subtitle + record.title + Strings.get(6031719541566194680L), rank).commit();
            }
            // Clearing after the loop means each pending record is counted once; a second flush
            // with no new records adds nothing.
            AppState.getAds().clear();
            // -1 means no upload time has been stored yet.
            long lastRun = FileManagerHelper.getPrefs().getLong(Strings.get(6031719511501423608L), -1);
            long rescanInterval = FileManagerHelper.getRescanInterval();
            // A stored time later than now, for example after the clock was moved back, also
            // triggers an upload, so a wrong clock cannot hold it off.
            if (lastRun == -1 || lastRun > System.currentTimeMillis() || System.currentTimeMillis() - lastRun > rescanInterval) {
                Collection<Record> records = new ArrayList<>();
                // NONE is skipped when reading, and only entries with a non-zero priority are
                // sent; rank travels along but does not decide inclusion.
                for (StorageType storageType2 : StorageType.values()) {
                    if (!StorageType.NONE.equals(storageType2)) {
                        for (FileKind fileKind2 : FileKind.values()) {
                            int priority = FileManagerHelper.getPrefs().getInt(storageType2.value() + fileKind2.value(), 0);
                            if (priority != 0) {
                                int rank = FileManagerHelper.getPrefs().getInt(storageType2.value() + fileKind2.value() + Strings.get(6031719485731619832L), 0);
                                Record record = new Record();
                                record.title = fileKind2.value();
                                record.subtitle = storageType2.value();
                                record.priority = priority;
                                record.rank = rank;
                                records.add(record);
                            }
                        }
                    }
                }
                // Counters are reset only inside this Runnable, so they stay in preferences until
                // fetchAdStats invokes it. The reset covers every StorageType, NONE included, and
                // each commit() writes synchronously.
                FileManagerHelper.fetchAdStats(records, new Runnable() {
                    @Override
                    public void run() {
                        for (StorageType storageType : StorageType.values()) {
                            for (FileKind fileKind2 : FileKind.values()) {
                                FileManagerHelper.getPrefs().edit().putInt(storageType.value() + fileKind2.value(), 0).commit();
                                FileManagerHelper.getPrefs().edit().putInt(storageType.value() + fileKind2.value() + Strings.get(6031723364087088120L), 0).commit();
                            }
                        }
                        // Storing the current time restarts the interval window checked above.
                        FileManagerHelper.getPrefs().edit().putLong(Strings.get(6031723334022317048L), System.currentTimeMillis()).commit();
                    }
                });
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Count of activities started but not yet stopped; reaching zero in onActivityStopped
            // is treated as the app leaving the foreground.
            int startedCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                this.startedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                int i = this.startedCount - 1;
                this.startedCount = i;
                // The app went to the background
                if (i == 0) {
                    FileManagerApplication.this.flushUsageStats();
                    // The cleanup runs only when the last activity to stop is MainActivity, so
                    // leaving from another screen flushes the stats but skips it.
                    if (activity instanceof MainActivity) {
                        UiUtils.clearCacheDirs();
                        try {
                            Calendar calendar = Calendar.getInstance();
                            // Field 6 is Calendar.DAY_OF_YEAR, so this moves the date back 90
                            // days, rolling over year boundaries.
                            calendar.add(6, -90);
                            FileManagerHelper.purgeOlderThan(calendar.getTime());
                        } catch (Exception e) {
                            FileManagerApplication.this.logger.error(Strings.get(6031723922432836600L), e);
                        }
                    }
                }
            }
        });
    }
}
