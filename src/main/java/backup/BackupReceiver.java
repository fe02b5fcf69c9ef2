package backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ads.AppState;
import app.backup.crypto.BackupCrypto;
import app.backup.crypto.FileManagerHelper;

/**
 * Alarm receiver for the periodic Drive backup: BackupCrypto schedules it through
 * UiUtils.scheduleAlarm and it runs the backup check, which schedules the next alarm.
 */
public class BackupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm may start a fresh process: initialize sets it up and runs the backup check.
        // A process already set up (initialize would return at once) runs the check here.
        if (AppState.isMuted()) {
            BackupCrypto.scheduleBackupCheck();
        } else {
            FileManagerHelper.initialize(context);
        }
    }
}
