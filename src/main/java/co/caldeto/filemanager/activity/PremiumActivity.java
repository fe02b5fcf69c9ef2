/*
 * Sells a premium subscription through Google Play Billing and records ownership in shared
 * preferences. onCreate sizes the purchase button from a placeholder label, then disables it and
 * shows a loading text. A BillingClient is built with a purchase listener and connected. On setup
 * it queries one product. When details with offers come back, the price is shown and the button is
 * enabled; every other outcome shows a price-unavailable state. A click launches the billing flow,
 * and the listener acknowledges qualifying purchases and stores the premium flag.
 */
package co.caldeto.filemanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.ads.AppState;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.PremiumCheck;
import app.config.ThemeMode;

import co.caldeto.filemanager.R;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.text.Strings;

public class PremiumActivity extends BaseActivity {

    ProductDetails productDetails;
    BillingClient billingClient;
    Button purchaseButton;

    /**
     * Back always sets RESULT_OK, whether or not anything was bought, before the interstitial.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        showInterstitialAd();
    }

    /**
     * setupActivity takes the place of super.onCreate here, hence the lint suppression.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(
            savedInstanceState,
            R.layout.cs,
            R.string.gh,
            R.drawable.in
        );

        // The label built from decoded strings serves only to measure the button. Later labels
        // reuse that fixed size.
        String price = Strings.decode(6031719451371881464L);
        String priceString = String.format(
            Strings.decode(6031719408422208504L),
            price
        );
        String buttonLabel =
            getString(R.string.il) +
            Strings.decode(6031719395537306616L) +
            priceString;

        purchaseButton.setText(buttonLabel);
        // With UNSPECIFIED specs the button measures to its text. Width and height are then fixed
        // at that size plus d9 on each side, so the later text changes do not resize the button.
        purchaseButton.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        );
        purchaseButton.setWidth(
            purchaseButton.getMeasuredWidth() +
            getResources().getDimensionPixelSize(R.dimen.d9) * 2
        );
        purchaseButton.setHeight(
            purchaseButton.getMeasuredHeight() +
            getResources().getDimensionPixelSize(R.dimen.d9) * 2
        );

        // The button stays disabled until product details arrive, so productDetails is set before
        // any click can use it.
        purchaseButton.setEnabled(false);
        purchaseButton.setText(R.string.dn);

        billingClient = BillingClient.newBuilder(this)
            .setListener((res, rawPurchases) -> {
                // Response code 0 is BillingResponseCode.OK. Purchases are scanned in order, and
                // the first one that is in state 1 (PURCHASED) and holds either of two decoded
                // SKUs is handled, after which the loop stops.
                if (
                    res.getResponseCode() == 0 &&
                    rawPurchases != null
                ) {
                    for (Purchase rawPurchase : rawPurchases) {
                        if (
                            rawPurchase.getPurchaseState() == 1 &&
                            (PremiumCheck.hasSku(
                                        Strings.decode(6031724480778585080L),
                                        rawPurchase
                                ) ||
                                PremiumCheck.hasSku(
                                        Strings.decode(6031724356224533496L),
                                    rawPurchase
                                ))
                        ) {
                            // Only purchases not yet acknowledged are acknowledged, and the result
                            // of acknowledging is ignored.
                            if (!rawPurchase.isAcknowledged()) {
                                AcknowledgePurchaseParams ackParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(rawPurchase.getPurchaseToken())
                                                .build();
                                billingClient.acknowledgePurchase(
                                    ackParams,
                                    res1 -> {}
                                );
                            }
                            // commit writes the premium flag synchronously before the button and
                            // message are updated.
                            FileManagerHelper.getPrefs()
                                .edit()
                                .putBoolean(
                                    Strings.decode(6031724210195645432L),
                                    true
                                )
                                .commit();
                            purchaseButton.setEnabled(false);
                            purchaseButton.setText(R.string.bt);
                            showMessage(R.string.bq);
                            break;
                        }
                    }
                } else if (
                    res.getResponseCode() != 1
                ) {
                    if (
                        res.getResponseCode() == 7
                    ) {
                        FileManagerHelper.getPrefs()
                            .edit()
                            .putBoolean(
                                Strings.decode(6031724193015776248L),
                                true
                            )
                            .commit();
                        purchaseButton.setEnabled(false);
                        purchaseButton.setText(R.string.bt);
                        showMessage(R.string.bq);
                    } else {
                        showToast(R.string.br);
                    }
                }
            })
            .enablePendingPurchases()
            .build();

        billingClient.startConnection(
            new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(
                    BillingResult res
                ) {
                    // Only an OK setup result goes on to the product query. Any other code shows
                    // price unavailable.
                    if (
                        res.getResponseCode() == 0
                    ) {
                        // Exactly one product is requested, with a decoded id and a decoded
                        // product type.
                        List<QueryProductDetailsParams.Product> products =
                            new ArrayList<>();
                        products.add(
                            QueryProductDetailsParams
                                .Product.newBuilder()
                                .setProductId(Strings.decode(6031719365472535544L))
                                .setProductType(Strings.decode(6031719219443647480L))
                                .build()
                        );
                        QueryProductDetailsParams queryParams =
                            QueryProductDetailsParams.newBuilder()
                                .setProductList(products)
                                .build();
                        billingClient.queryProductDetailsAsync(
                            queryParams,
                            new ProductDetailsResponseListener() {
                                @Override
                                public void onProductDetailsResponse(
                                    BillingResult billing,
                                    List<ProductDetails> detailsList
                                ) {
                                    // Only the list is checked, not the BillingResult code, so a
                                    // failed query with an empty list also ends in price
                                    // unavailable.
                                    if (
                                        detailsList.isEmpty()
                                    ) {
                                        showPriceUnavailable();
                                    } else {
                                        productDetails =
                                            detailsList.get(0);
                                        List idList =
                                            productDetails.getSubscriptionOfferDetails();
                                        if (
                                            idList != null &&
                                            !idList.isEmpty()
                                        ) {
                                            // The price shown comes from the first pricing phase
                                            // of the last offer in the list. For example, with
                                            // offers [A, B], B's first phase supplies the text.
                                            String offerToken =
                                                ((ProductDetails.PricingPhase)
                                                    ((ProductDetails.SubscriptionOfferDetails) idList.get(
                                                        idList.size() -
                                                        1
                                                    ))
                                                    .getPricingPhases()
                                                    .getPricingPhaseList()
                                                    .get(0))
                                                    .getFormattedPrice();
                                            // The price is formatted with a decoded pattern
                                            // together with string ir. The result is appended to
                                            // the purchase label after a decoded separator.
                                            String formattedPrice = String.format(
                                                Strings.decode(6031724802901132280L),
                                                offerToken,
                                                getString(R.string.ir)
                                            );
                                            String buttonLabel =
                                                getString(R.string.il) +
                                                Strings.decode(6031724777131328504L) +
                                                formattedPrice;

                                            // This is the only place the button is enabled, and it
                                            // happens only after productDetails has been assigned.
                                            purchaseButton.setEnabled(
                                                true
                                            );
                                            purchaseButton.setText(
                                                buttonLabel
                                            );
                                        } else {
                                            showPriceUnavailable();
                                        }
                                    }
                                }
                            }
                        );
                    } else {
                        showPriceUnavailable();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    showPriceUnavailable();
                }

                // post runs the button change on the UI thread, whichever thread called this
                // method.
                void showPriceUnavailable() {
                    purchaseButton.post(new Runnable() {
                        @Override
                        public void run() {
                            purchaseButton.setEnabled(false);
                            purchaseButton.setText(R.string.ib);
                        }
                    });
                }
            }
        );

        purchaseButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The billing flow uses the offer token of the first offer. Its returned
                    // response code is read and not used, because the outcome comes back through
                    // the purchase listener.
                    runWhenReady(() -> {
                        BillingFlowParams.ProductDetailsParams productParams =
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(
                                    ((ProductDetails.SubscriptionOfferDetails) productDetails.getSubscriptionOfferDetails()
                                        .get(0))
                                        .getOfferToken()
                                )
                                .build();
                        BillingFlowParams billingParams =
                            BillingFlowParams
                                .newBuilder()
                                .setProductDetailsParamsList(Arrays.asList(productParams))
                                .build();
                        billingClient
                            .launchBillingFlow(PremiumActivity.this, billingParams)
                            .getResponseCode();
                    });
                }
            }
        );
    }

    /**
     * The text colour is chosen after onCreate. In a LIGHT session it is bx when the type list
     * contains the default type and bw otherwise. In DARK it is bx. Any other session keeps the
     * layout's colour.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (ThemeMode.LIGHT.equals(AppState.getSession())) {
            if (
                AppState.getTypeList()
                    .contains(AppState.getDefaultType())
            ) {
                purchaseButton.setTextColor(
                    getResources().getColor(R.color.bx)
                );
            } else {
                purchaseButton.setTextColor(
                    getResources().getColor(R.color.bw)
                );
            }
        } else if (ThemeMode.DARK.equals(AppState.getSession())) {
            purchaseButton.setTextColor(
                getResources().getColor(R.color.bx)
            );
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    void bindViews() {
        purchaseButton = findViewById(R.id.nc);
    }

}
