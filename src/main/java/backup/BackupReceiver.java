package backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.backup.crypto.BackupCrypto;
import app.backup.crypto.FileManagerHelper;

/**
 * Alarm receiver for the periodic Drive backup: BackupCrypto schedules it through
 * UiUtils.scheduleAlarm and it runs the backup check, which schedules the next alarm.
 */
public class BackupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm may start a fresh process, so the process state is set up first.
        FileManagerHelper.initialize(context);
        BackupCrypto.scheduleBackupCheck();
    }
}
