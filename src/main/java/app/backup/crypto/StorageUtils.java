/*
 * Returns the root directory of a storage volume via StorageVolume.getDirectory.
 */
package app.backup.crypto;

import android.os.storage.StorageVolume;

import java.io.File;

public final class StorageUtils {
    public static File getVolumeDirectory(final StorageVolume storageVolume) {
        return storageVolume.getDirectory();
    }
}
