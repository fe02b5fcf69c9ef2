/*
 * Replaces SharedPreferences with a pair of in-memory maps, one for strings and one for longs,
 * persisted to a binary file under the app's files directory. open returns one shared instance per
 * name, either loading the file or, on first use, importing the matching legacy preferences.
 * Editors write straight into the maps; apply or commit only bumps an edit counter and schedules a
 * delayed flush. The flush snapshots the maps and writes them via a temp file on a background
 * task, and editCount versus savedEditCount decides whether it has anything new to write.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.io.DataFormatException;
import app.io.DataReader;
import app.io.DataWriter;

/**
 * Stores long and string values and writes them to a file shortly after each edit.
 */
public final class PrefsStore {
    /**
     * One PrefsStore per name, so every caller shares the same maps and flush state; open guards
     * it with its own lock.
     */
    private static final HashMap instances = new HashMap();
    private final Map strings = new HashMap();
    private final Map longs = new HashMap();
    /**
     * True while a FlushTask is posted but not yet run, so a burst of edits posts only one task.
     */
    final AtomicBoolean flushing = new AtomicBoolean();
    /**
     * Bumped on every apply or commit; a flush writes only when this exceeds savedEditCount.
     */
    private final AtomicInteger editCount = new AtomicInteger(0);
    /**
     * Edit count covered by the last successful write; it starts at -1, below any edit count. It
     * is also the lock that stops two flushes from writing at once.
     */
    private final AtomicInteger savedEditCount = new AtomicInteger(-1);
    private final File file;
    Runnable flushRunnable = new Runnable() {
        @Override
        public final void run() {
            int i = 1;
            try {
                File file = PrefsStore.this.file;
                synchronized (savedEditCount) {
                    int j = editCount.get();
                    // When no edit arrived since the last write there is nothing to do, e.g.
                    // editCount 3 and savedEditCount 3.
                    if (j > savedEditCount.get()) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(32768);
                        DataWriter writer = DataWriter.create(byteArrayOutputStream, 128);
                        Map copy1;
                        Map copy2;
                        // Copies are taken under the store lock, so getters and editors are
                        // blocked only while copying, not during encoding and disk I/O.
                        synchronized (PrefsStore.this) {
                            copy1 = new HashMap(strings);
                            copy2 = new HashMap(longs);
                        }
                        // Each section is a list of key/value pairs ended by "~~%%!!".
                        Iterator itr = copy1.entrySet().iterator();
                        while (itr.hasNext()) {
                            Map.Entry next = (Map.Entry) itr.next();
                            writer.writeString((String) next.getKey());
                            writer.writeString((String) next.getValue());
                        }
                        writer.writeString("~~%%!!");
                        itr = copy2.entrySet().iterator();
                        while (itr.hasNext()) {
                            Map.Entry next = (Map.Entry) itr.next();
                            writer.writeString((String) next.getKey());
                            writer.writeLong((Long) next.getValue());
                        }
                        writer.writeString("~~%%!!");
                        writer.flush();
                        byteArrayOutputStream.close();
                        byte[] barray = byteArrayOutputStream.toByteArray();
                        // Writing to name.dat.tmp first and then renaming leaves the previous file
                        // intact if the process dies mid-write.
                        File renameTo = new File(file.getPath() + ".tmp");
                        writeBytes(renameTo, barray);
                        makeWritable(file);
                        if (!renameTo.renameTo(file)) {
                            AppLog.debug("rename " + renameTo + " to " + file + " failed.");
                            // Fallback when the rename fails: delete the target and rename again.
                            // If the temp file vanished or the second rename also fails, the bytes
                            // are written straight into the target file.
                            if (!file.delete()) {
                                AppLog.debug("unable to delete file " + file);
                            }
                            if (!renameTo.exists()) {
                                AppLog.debug("temp file is gone after failed rename " + renameTo);
                                i = 0;
                            } else if (!renameTo.renameTo(file)) {
                                i = 0;
                            } else {
                                AppLog.debug("rename succeeded after deleting target file");
                            }
                            if (i == 0) {
                                AppLog.debug("writing file directly");
                                writeBytes(file, barray);
                            }
                        }
                        // Records j, read before the snapshot, so any edit counted after it
                        // triggers another write. An exception skips this line, and the next flush
                        // retries.
                        savedEditCount.set(j);
                    }
                }
            } catch (Exception e) {
                AppLog.error("Couldn't write to " + PrefsStore.this.file, e);
            }
        }
    };

    /**
     * Runs on the scheduler after the delay. Clearing flushing before starting the write lets
     * edits made during the write schedule a new flush.
     */
    static final class FlushTask implements Runnable {
        final PrefsStore store;

        FlushTask(PrefsStore prefsStore) {
            this.store = prefsStore;
        }

        @Override
        public final void run() {
            this.store.flushing.set(false);
            BackgroundTask.runAsync(this.store.flushRunnable);
        }
    }

    private PrefsStore(File file) {
        this.file = file;
    }

    /**
     * The store is cached even if loading failed. Legacy preferences are imported only when no
     * .dat file exists yet; once a flush writes that file, it takes over.
     */
    public static PrefsStore open(String name, Context context) {
        synchronized (instances) {
            PrefsStore prefsStore = (PrefsStore) instances.get(name);
            if (prefsStore == null) {
                File dir = new File(context.getFilesDir(), "ab");
                dir.mkdirs();
                String str = name + ".dat";
                File file = new File(dir, str);
                PrefsStore prefsStore2 = new PrefsStore(file);
                if (file.exists()) {
                    prefsStore2.load();
                } else {
                    // Looks for the platform preferences file of the same name in the shared_prefs
                    // folder beside the files directory.
                    File file2 = new File(new File(context.getFilesDir().getParent(), "shared_prefs"), name + ".xml");
                    if (file2.exists()) {
                        prefsStore2.importPreferences(context.getSharedPreferences(name, 0));
                    }
                }
                instances.put(name, prefsStore2);
                prefsStore = prefsStore2;
            }
            return prefsStore;
        }
    }

    /**
     * Integers, longs and booleans (true as 1, false as 0) go into longs, and strings go into
     * strings. Other types, such as floats and string sets, are logged and dropped. The final
     * commit schedules a write of the new .dat file.
     */
    private synchronized void importPreferences(SharedPreferences sharedPreferences) {
        for (Map.Entry entry : sharedPreferences.getAll().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                this.strings.put(entry.getKey(), (String) value);
            } else if (value instanceof Integer) {
                this.longs.put(entry.getKey(), (long) ((Integer) value).intValue());
            } else if (value instanceof Long) {
                this.longs.put(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                this.longs.put(entry.getKey(), ((Boolean) value).booleanValue() ? 1L : 0L);
            } else {
                AppLog.debug("Unhandled value type:  " + ((String) entry.getKey()) + " " + value + " " + value.getClass());
            }
        }
        edit().commit();
    }

    /**
     * Clears a read-only flag so the rename or overwrite that follows can replace the file.
     */
    private static void makeWritable(File file) {
        if (file.exists() && !file.canWrite()) {
            AppLog.debug("making file " + file + " writable.");
            file.setWritable(true);
        }
    }

    /**
     * Writes the whole array, replacing the file's contents. The stream is closed even on failure,
     * and an IOException reaches the flush's catch.
     */
    private static void writeBytes
            (File file, byte[] bArr) throws IOException {
        FileOutputStream fileOutputStream=null;
        makeWritable(file);
        try {
            fileOutputStream =new FileOutputStream(file);
            fileOutputStream.write(bArr);
        }finally {
            IoUtil.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Reads the strings section and then the longs section, each ended by the marker, in the same
     * order the flush writes them.
     */
    private void load() {
        InputStream stream = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(this.file), 32768);
            DataReader reader = DataReader.create(stream);
            synchronized (this) {
                while (true) {
                    Object key = reader.readString();
                    if ("~~%%!!".equals(key)) {
                        break;
                    }
                    this.strings.put(key, reader.readString());
                }
                while (true) {
                    Object key = reader.readString();
                    if ("~~%%!!".equals(key)) {
                        break;
                    }
                    this.longs.put(key, reader.readLong());
                }
            }
            stream.close();
        } catch (Exception e) {
            IoUtil.closeQuietly(stream);
            AppLog.error("Error reading from " + this.file, e);
            // A DataFormatException marks the file as corrupt, so the file is deleted and the next
            // open starts empty. Other errors leave the file in place and keep whatever was read
            // before the error.
            if (e instanceof DataFormatException) {
                try {
                    this.file.delete();
                    return;
                } catch (Exception e2) {
                    return;
                }
            }
        }
    }

    private void scheduleFlush() {
        // Only the caller that flips flushing from false to true posts a task, so edits within the
        // 100 ms delay are written together; e.g. three commits within 50 ms give one write.
        if (this.flushing.compareAndSet(false, true)) {
            Scheduler.postDelayed(new FlushTask(this), 100L);
        }
    }

    public final synchronized int getInt(String str, int i) {
        Long l;
        l = (Long) this.longs.get(str);
        if (l == null) {
            return i;
        } else {
            // Truncates the stored long to int, so a value above Integer.MAX_VALUE comes back
            // wrapped.
            return l.intValue();
        }
    }

    public final synchronized long getLong(String str, long j) {
        Long l = (Long) this.longs.get(str);
        if (l == null) {
            return j;
        }
        return l.longValue();
    }

    /**
     * Unlike platform editors, put, remove and clear change the maps at once, and getters see the
     * change before apply or commit. apply and commit only record an edit and schedule a flush.
     */
    public final SharedPreferences.Editor edit() {
        return new SharedPreferences.Editor() {
            @Override
            public final void apply() {
                PrefsStore.this.editCount.incrementAndGet();
                PrefsStore.this.scheduleFlush();
            }

            @Override
            public final SharedPreferences.Editor clear() {
                synchronized (PrefsStore.this) {
                    PrefsStore.this.strings.clear();
                    PrefsStore.this.longs.clear();
                    return this;
                }
            }

            @Override
            public final boolean commit() {
                // Returns true without waiting for the disk write, which happens later on a
                // background task.
                apply();
                return true;
            }

            @Override
            public final SharedPreferences.Editor putBoolean(String key, boolean value) {
                synchronized (PrefsStore.this) {
                    PrefsStore.this.longs.put(key, value ? 1L : 0L);
                    return this;
                }
            }

            @Override
            public final SharedPreferences.Editor putFloat(String key, float value) {
                synchronized (PrefsStore.this) {
                    // Stores the float's raw bits, e.g. 1.0f becomes 1065353216, so reading it
                    // back through getInt needs Float.intBitsToFloat.
                    PrefsStore.this.longs.put(key, (long) Float.floatToIntBits(value));
                    return this;
                }
            }

            @Override
            public final SharedPreferences.Editor putInt(String key, int value) {
                synchronized (PrefsStore.this) {
                    PrefsStore.this.longs.put(key, (long) value);
                    return this;
                }
            }

            @Override
            public final SharedPreferences.Editor putLong(String key, long value) {
                synchronized (PrefsStore.this) {
                    PrefsStore.this.longs.put(key, value);
                    return this;
                }
            }

            @Override
            public final SharedPreferences.Editor putString(String key, String value) {
                synchronized (PrefsStore.this) {
                    PrefsStore.this.strings.put(key, value);
                    return this;
                }
            }

            @Override
            public final SharedPreferences.Editor putStringSet(String key, Set<String> values) {
                throw new UnsupportedOperationException();
            }

            @Override
            public final SharedPreferences.Editor remove(String key) {
                // Removes the key from both maps, since the same name may exist in each.
                synchronized (PrefsStore.this) {
                    PrefsStore.this.strings.remove(key);
                    PrefsStore.this.longs.remove(key);
                    return this;
                }
            }
        };
    }

    public final synchronized String getString(String str, String str2) {
        String str3;
        str3 = (String) this.strings.get(str);
        // A putString with a null value stores null, so reading that key also returns the default.
        if (str3 == null) {
            str3 = str2;
        }
        return str3;
    }

    public final synchronized boolean contains(String str) {
        boolean z;
        // Checks both maps, so a key set through any put method counts.
        z = this.strings.containsKey(str) || this.longs.containsKey(str);
        return z;
    }
}
