/*
 * Puts a thumbnail job on the least loaded of the shared helper queues. When that queue was empty,
 * it drains the queue on the calling thread until the queue runs dry.
 */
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
            // The strict less-than keeps the earliest queue when sizes tie.
            if (q == null || entry.size() < q.size()) {
                q = entry;
            }
        }

        // an idle queue is drained on this thread, otherwise the current drainer picks the task up
        boolean idle;
        synchronized (q) {
            idle = q.isEmpty();
            q.add(new Runnable() {
                @Override
                public void run() {
                    FileManagerHelper.generateThumbnail(entry, callback);
                }
            });
        }

        if (idle) {
            while (true) {
                // The head is run before it is polled, so the queue stays non-empty while a task
                // runs. Threads adding to it then see idle as false and do not start a second
                // drainer.
                Runnable runnable = q.peek();
                if (runnable != null) {
                    runnable.run();
                }
                synchronized (q) {
                    q.poll();
                    if (q.isEmpty()) {
                        break;
                    }
                }
            }
        }
    }

    DispatchRunner(FileEntry _entry, Callback _callback) {
        this.entry = _entry;
        this.callback = _callback;
    }
}
