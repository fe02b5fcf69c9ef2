/*
 * Sends a batch of ad records to a remote endpoint as a JSON array. Stored preferences decide the
 * branch. With no referrer string and no flag saved, the task first queries the install referrer
 * service and, from the listener, hands the same records and callback to
 * FileManagerHelper.fetchAdStats. Otherwise it builds and posts the array and runs onDone once the
 * request has finished.
 */
package app.backup.crypto;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.AppState;
import app.ads.Record;
import app.config.EncodedStringConstants;
import app.text.Strings;

class UploadTask implements Runnable {
    /**
     * Records are sent in iteration order; onDone runs only after the post completes without an
     * exception.
     */
    final Collection<Record> ads;
    final Runnable onDone;

    @Override
    public void run() {
        try {
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppState.getContext());
            final String aid =
                    defaultSharedPreferences.getString(Strings.a(6031666215252247544L), null);
            final boolean isLDA = defaultSharedPreferences.getBoolean(Strings.a(6031666193777411064L), false);

            // Both reads fall back to their defaults, so a fresh install with nothing saved takes
            // this branch.
            if (aid == null && !isLDA) {
                // nothing stored yet: query the client first, every outcome retries the upload
                final InstallReferrerClient provider = InstallReferrerClient.newBuilder(AppState.getContext()).build();
                provider.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int result) {
                        // Result codes follow the install referrer library: 0 is OK, 1 is service
                        // unavailable and 2 is feature not supported. Any other code only calls
                        // fetchAdStats and stores nothing.
                        switch (result) {
                            case 0:
                                try {
                                    // A null or blank referrer is not stored, but the flag is
                                    // still written. If a call here throws, the error is logged,
                                    // and fetchAdStats is skipped when the throw comes before it.
                                    String aid = provider.getInstallReferrer().getInstallReferrer();
                                    defaultSharedPreferences.edit().putBoolean(Strings.a(6031665021251339256L), true).commit();
                                    if (aid != null && !aid.trim().isEmpty()) {
                                        defaultSharedPreferences.edit().putString(Strings.a(6031664986891600888L), aid).commit();
                                    }
                                    FileManagerHelper.fetchAdStats(ads, onDone);
                                } catch (Exception e) {
                                    FileManagerHelper.log.error(Strings.a(6031664965416764408L), e);
                                }
                                break;
                            case 1:
                                defaultSharedPreferences.edit().putBoolean(Strings.a(6031664926762058744L), true).commit();
                                FileManagerHelper.fetchAdStats(ads, onDone);
                                break;
                            case 2:
                                defaultSharedPreferences.edit().putBoolean(Strings.a(6031664961121797112L), true).commit();
                                FileManagerHelper.fetchAdStats(ads, onDone);
                                break;
                            default:
                                FileManagerHelper.fetchAdStats(ads, onDone);
                                break;
                        }
                        // The connection is ended after every result, including when case 0
                        // throws.
                        provider.endConnection();
                    }

                    // A disconnect is ignored, so nothing retries from here.
                    @Override
                    public void onInstallReferrerServiceDisconnected() {

                    }
                });
            } else {
                final String cd = UiUtils.getDeviceInfo();
                // A missing timestamp reads as -1, one millisecond before the epoch.
                final Date d = new Date(defaultSharedPreferences.getLong(Strings.a(6031666159417672696L), -1));
                final SimpleDateFormat sf = new SimpleDateFormat(Strings.a(6031666133647868920L));
                // The formatted date must be digits only. Otherwise Long.valueOf throws, the outer
                // catch ends the run, and onDone is not called. SimpleDateFormat uses the device
                // time zone, so the same stored time can give different numbers on different
                // devices.
                final Long ti = Long.valueOf(sf.format(d));
                final String package2 = AppState.getContext().getPackageName();
                int i = 0;
                JSONArray array = new JSONArray();
                // Builds one JSON object per record. The subtitle and referrer keys are left out
                // when null; the other fields are always present.
                for (Record item : ads) {
                    JSONObject stats = new JSONObject();
                    stats.put(Strings.a(6031666094993163256L), item.title);
                    if (item.subtitle != null) {
                        stats.put(Strings.a(6031666064928392184L), item.subtitle);
                    }

                    if (aid != null) {
                        stats.put(Strings.a(6031666021978719224L), aid);
                    }

                    stats.put(Strings.a(6031665983324013560L), cd);
                    stats.put(Strings.a(6031665948964275192L), ti);
                    stats.put(Strings.a(6031665863064929272L), package2);
                    stats.put(Strings.a(6031665811525321720L), item.priority);
                    stats.put(Strings.a(6031665725625975800L), item.rank);
                    // i counts from 0, so each put appends at the next index.
                    array.put(i, stats);
                    i++;
                }

                // Locale.ENGLISH keeps any locale-sensitive formatting in the URL fixed across
                // devices.
                java.net.URL url = new java.net.URL(String.format(java.util.Locale.ENGLISH, Strings.a(6031665661201466360L), EncodedStringConstants.ENC_LOW_K_COND));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    // The read timeout is just under 10 seconds and the connect timeout is 18
                    // seconds.
                    conn.setReadTimeout(9999);
                    conn.setConnectTimeout(18000);
                    conn.setRequestMethod(Strings.a(6031665592481989624L));
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestProperty(Strings.a(6031665571007153144L), Strings.a(6031665515172578296L));
                    conn.setRequestProperty(Strings.a(6031665442158134264L), Strings.a(6031665412093363192L));

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, Strings.a(6031665339078919160L)));
                    try {
                        writer.write(array.toString());
                        writer.flush();
                    } finally {
                        writer.close();
                        os.close();
                    }
                    // Reading the response code completes the exchange. The code itself is
                    // ignored, so any HTTP status counts as done.
                    conn.getResponseCode();
                } finally {
                    conn.disconnect();
                }

                onDone.run();
            }
        } catch (Exception ae) {
            // Any failure, including network and JSON errors, ends the run without calling onDone.
            // It is logged only in ad-free mode.
            if (AppState.isAdFree()) {
                FileManagerHelper.log.warn(Strings.a(6031665313309115384L), ae);
            }
        }
    }

    UploadTask(Collection<Record> _ads, Runnable _onDone) {
        this.ads = _ads;
        this.onDone = _onDone;
    }
}
