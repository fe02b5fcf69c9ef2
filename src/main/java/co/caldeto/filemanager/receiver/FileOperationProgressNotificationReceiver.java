package co.caldeto.filemanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import app.dialog.FileOperation;
import app.text.Strings;

/**
 * Answers the Cancel action (and the swipe-away) of a FileOperation progress notification: the
 * operation named by the intent's id stops at its next file, and its notification goes.
 */
public class FileOperationProgressNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Strings.decode(6031627062330377208L).equals(intent.getAction())) return;
        int id = intent.getIntExtra(Strings.decode(6031627036560573432L), 0);
        FileOperation operation = FileOperation.getInstances().get(id);
        if (operation != null) {
            operation.markCancelled();
        }
        NotificationManagerCompat.from(context).cancel(id);
    }
}
