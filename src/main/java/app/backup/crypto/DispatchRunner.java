package app.backup.crypto;

import java.util.Queue;

import app.callback.Callback;
import app.storage.FileEntry;

class DispatchRunner implements Runnable {
    final FileEntry entry;
    final Callback callback;

    @Override
    public void run() {
        Queue<Runnable> q = null;

        // pick the shortest queue
        for (Queue<Runnable> entry : FileManagerHelper.adQueues) {
            if (q == null || entry.size() < q.size()) {
                q = entry;
            }
        }

        // an idle queue is drained on this thread, otherwise the current drainer picks the task up
        if (q.isEmpty()) {
            q.add(new Runnable() {
                @Override
                public void run() {
                    FileManagerHelper.generateThumbnail(entry, callback);
                }
            });

            // The running task stays at the head until it finishes, so the queue looks busy and
            // other dispatchers only enqueue instead of draining it a second time.
            while (!q.isEmpty()) {
                Runnable runnable = q.peek();
                if (runnable != null) {
                    runnable.run();
                }
                q.poll();
            }
        } else {
            q.add(new Runnable() {
                @Override
                public void run() {
                    FileManagerHelper.generateThumbnail(entry, callback);
                }
            });
        }
    }

    DispatchRunner(FileEntry _entry, Callback _callback) {
        this.entry = _entry;
        this.callback = _callback;
    }
}
