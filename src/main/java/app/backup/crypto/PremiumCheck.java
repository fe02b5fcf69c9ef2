/*
 * Asks the billing service whether a purchase is owned and stores the answer as a boolean in the
 * preferences returned by FileManagerHelper.getPrefs. refreshPurchases runs at most once per
 * configured interval, and only when Google Play services reports success and
 * UiUtils.shouldCheckPurchases agrees. It then connects a BillingClient and queries one product
 * type, falling back to queryPurchases for a second type when the first query gives no match.
 * Purchases pushed to the update listener can also set the flag to true. All results arrive on
 * billing callbacks after refreshPurchases has returned.
 */
package app.backup.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ads.AppState;
import app.config.TimingConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.text.Strings;

public class PremiumCheck {
    private static Logger log = LoggerFactory.getLogger(Strings.a(6031657891605627896L));

    /**
     * 0 is ConnectionResult.SUCCESS; every other code counts as unavailable.
     */
    public static boolean isPlayServicesAvailable(final Context context) {
        final int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return 0 == resultCode;
    }

    public static void refreshPurchases(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing timestamp defaults to 0, which makes the elapsed time huge, so the first call
        // always goes on to check.
        final long lastCheckMs = prefs.getLong(Strings.a(6031657947440202744L), 0);
        final Date now = new Date();
        // Example: with MIN_INTERVAL of 3 the threshold is 3 * 86,400,000 = 259,200,000 ms, so a
        // check recorded two days ago is skipped.
        final long millis = now.getTime() - lastCheckMs;

        // only check again once the configured number of days has passed
        if (millis >= TimingConstants.MIN_INTERVAL * 24 * 60 * 60 * 1000L) {
            // Both conditions must hold, or no client is built and nothing is written.
            if ((isPlayServicesAvailable(context)) && (UiUtils.shouldCheckPurchases())) {
                final BillingClient client = BillingClient.newBuilder(context).setListener(
                        new PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                                // Response code 0 is OK and purchase state 1 is PURCHASED. Only a
                                // completed purchase of either product sets the flag, the loop
                                // stops at the first match, and this listener never writes false.
                                if (result.getResponseCode() == 0 && purchases != null) {
                                    for (final Purchase purchase : purchases) {
                                        if (purchase.getPurchaseState() == 1) {
                                            if (hasSku(Strings.a(6031665309014148088L), purchase) ||
                                                    hasSku(Strings.a(6031665184460096504L), purchase)) {
                                                FileManagerHelper.getPrefs().edit().putBoolean(Strings.a(6031665038431208440L), true).commit();
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        })
                        .enablePendingPurchases().build();

                client.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // The query runs whatever result setup reports. A failed setup gives a
                        // non-OK response, which reaches the else branch below and starts the
                        // second query.
                        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(Strings.a(6031668105037857784L)).build(),
                        	new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                                if (0 == result.getResponseCode() && list != null && !list.isEmpty()) {
                                    // The check time is recorded here only when this query
                                    // succeeds with at least one purchase.
                                    prefs.edit().putLong(Strings.a(6031651539348997112L), new Date().getTime()).commit();
                                    boolean found = false;
                                    for (final Purchase purchase : list) {
                                        if (hasSku(Strings.a(6031651504989258744L), purchase)) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    // Written even when false. In that case the second query below
                                    // runs and writes its own result.
                                    FileManagerHelper.getPrefs().edit().putBoolean(Strings.a(6031651380435207160L), found).commit();
                                    if (!found) {
                                        queryPurchases(client);
                                    }
                                } else {
                                    queryPurchases(client);
                                }
                            }
                        });
                    }

                    // Nothing reconnects here; a later refreshPurchases call builds a new client.
                    @Override
                    public void onBillingServiceDisconnected() {

                    }
                });
            }
        }
    }

    /**
     * Queries the second product type. On an OK response it records the time and writes the flag,
     * treating a null list as empty so the flag becomes false; a non-OK response writes nothing.
     */
    private static void queryPurchases(final BillingClient client) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(Strings.a(6031657913080464376L)).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                        if (0 == result.getResponseCode()) {
                            PreferenceManager.getDefaultSharedPreferences(AppState.getContext()).edit().putLong(Strings.a(6031651363255337976L), new Date().getTime()).commit();
                            boolean found = false;
                            if (null == list) {
                                list = new ArrayList<Purchase>();
                            }
                            for (final Purchase purchase : list) {
                                if (hasSku(Strings.a(6031651328895599608L), purchase)) {
                                    found = true;
                                    break;
                                }
                            }
                            FileManagerHelper.getPrefs().edit().putBoolean(Strings.a(6031651182866711544L), found).commit();
                        }
                    }
                });
    }

    /**
     * Returns true if any product id on the purchase equals sku. Null ids are skipped, and an
     * empty product list gives false.
     */
    public static boolean hasSku(final String sku, final Purchase purchase) {
        for (final String s : purchase.getProducts()) {
            if ((null != s) && (s.equals(sku))) {
                return true;
            }
        }
        return false;
    }
}
