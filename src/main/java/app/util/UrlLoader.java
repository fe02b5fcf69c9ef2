/*
 * Downloads URLs on background tasks and merges concurrent requests for the same URL. fetch
 * registers a callback in a per-URL list and starts a FetchTask only for the first caller. When
 * the task finishes, it removes the list and delivers one FetchResult to every callback in it. The
 * listeners map, locked on itself, is the only shared state.
 */
package app.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UrlLoader {
    private final Map listeners;

    private static final class FetchTask  extends BackgroundTask{
        private final UrlLoader owner;
        private final String url;

        public FetchTask(UrlLoader urlLoader, String str) {
            this.owner = urlLoader;
            this.url = str;
        }

        private FetchResult download() {
            HttpClient.HttpResponse response;
            try {
                response = HttpClient.getInstance().get(this.url);
                int statusCode = response.getStatusCode();
                // Only 404 becomes an error result; any other status returns the body as is. Any
                // thrown exception is captured as the error instead of propagating.
                return statusCode == 404 ? new FetchResult(null, new IOException("Http 404")) : new FetchResult(response.getBody(), null);
            } catch (Throwable th) {
                return new FetchResult(null, th);
            }
        }

        @Override
        protected final Object doInBackground() {
            return download();
        }

        @Override
        protected final void onPostExecute(
                Object obj) {
            FetchResult fetchResult = (FetchResult) obj;
            // Drops the list, then calls every waiting callback, so a later fetch of this URL
            // sends a new request.
            synchronized (this.owner.listeners) {
                List list = (List) this.owner.listeners.remove(this.url);
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((Callback) it.next()).accept(fetchResult);
                    }
                }
            }
        }
    }

    /**
     * Holds either a body or an error; download never sets both.
     */
    public static final class FetchResult {
        private final byte[] body;
        private final Throwable error;

        public FetchResult(byte[] bArr, Throwable th) {
            this.body = bArr;
            this.error = th;
        }

        public final byte[] getBody() {
            return this.body;
        }
    }

    public UrlLoader() {
        this.listeners = new HashMap();
    }

    public final void fetch(String str, Callback callback) {
        synchronized (this.listeners) {
            boolean z;
            List list = (List) this.listeners.get(str);
            // A pending list means a request is already running, so the new callback just waits
            // for its result.
            if (list != null) {
                z = true;
            } else {
                z = false;
            }
            if (list == null) {
                list = new ArrayList();
                this.listeners.put(str, list);
            }
            list.add(callback);
            if (!z) {
                new FetchTask(this, str).execute(new Void[]{null});
            }
        }
    }
}
