package co.caldeto.filemanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import app.dialog.ReplaceController;
import app.text.Strings;

/**
 * Answers the buttons of a ReplaceController name-clash notification: "apply to all" flips the
 * flag and redraws the prompt; the other buttons give the controller its choice and take the
 * prompt away. Each button's intent carries the task id under its own extra key.
 */
public class ReplaceConfirmationNotificationReceiver extends BroadcastReceiver {

    /** Action and task-id extra key of each button, in the order ReplaceController builds them. */
    static final long[][] BUTTONS = {
            {6031624073033139192L, 6031624042968368120L}, // apply to all
            {6031624025788498936L, 6031624004313662456L}, // replace
            {6031623987133793272L, 6031623965658956792L}, // skip (doSkip)
            {6031623948479087608L, 6031623927004251128L}, // ignore
            {6031623909824381944L, 6031623888349545464L}, // cancel
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (!Strings.decode(BUTTONS[i][0]).equals(intent.getAction())) continue;
            int taskId = intent.getIntExtra(Strings.decode(BUTTONS[i][1]), 0);
            ReplaceController controller = ReplaceController.getInstances().get(taskId);
            if (controller == null) return;
            switch (i) {
                case 0:
                    controller.toggleApplyToAll();
                    controller.showNotification();
                    return;
                case 1:
                    controller.replaceInBackground();
                    break;
                case 2:
                    controller.skipInBackground();
                    break;
                case 3:
                    controller.ignoreConflict();
                    break;
                default:
                    controller.cancelAction();
            }
            NotificationManagerCompat.from(context).cancel(taskId);
            return;
        }
    }
}
