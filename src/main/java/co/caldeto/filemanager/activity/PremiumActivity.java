package co.caldeto.filemanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.ads.AppState;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.InteractionHelper;
import app.config.ThemeMode;

import co.caldeto.filemanager.R;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.text.Strings;

public class PremiumActivity extends BaseActivity {

    com.android.billingclient.api.f_2 productDetails;
    com.android.billingclient.api.a_2 billingClient;
    Button purchaseButton;

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        showInterstitialAd();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(
            savedInstanceState,
            R.layout.cs,
            R.string.gh,
            R.drawable.in
        );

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

        purchaseButton.setEnabled(false);
        purchaseButton.setText(R.string.dn);

        billingClient = com.android.billingclient.api.a_2.c(this)
            .d((res, rawPurchases) -> {
                if (
                    res.b() == 0 &&
                    rawPurchases != null
                ) {
                    for (Purchase rawPurchase : rawPurchases) {
                        if (
                            rawPurchase.c() == 1 &&
                            (InteractionHelper.hasSku(
                                        Strings.decode(6031724480778585080L),
                                        rawPurchase
                                ) ||
                                InteractionHelper.hasSku(
                                        Strings.decode(6031724356224533496L),
                                    rawPurchase
                                ))
                        ) {
                            if (!rawPurchase.f()) {
                                e1.a_2 ackParams =
                                        e1.a_2.b()
                                                .b(rawPurchase.d())
                                                .a();
                                billingClient.a(
                                    ackParams,
                                    res1 -> {}
                                );
                            }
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
                    res.b() != 1
                ) {
                    if (
                        res.b() == 7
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
            .b()
            .a();

        billingClient.f(
            new e1.c_2() {
                @Override
                public void a(
                    com.android.billingclient.api.d_2 res
                ) {
                    if (
                        res.b() == 0
                    ) {
                        List<com.android.billingclient.api.g_2.b_2> products =
                            new ArrayList<>();
                        products.add(
                            com.android.billingclient.api.g_2
                                .b_2.a()
                                .b(Strings.decode(6031719365472535544L))
                                .c(Strings.decode(6031719219443647480L))
                                .a()
                        );
                        com.android.billingclient.api.g_2 queryParams =
                            com.android.billingclient.api.g_2.a()
                                .b(products)
                                .a();
                        billingClient.d(
                            queryParams,
                            new e1.d_2() {
                                @Override
                                public void a(
                                    com.android.billingclient.api.d_2 billing,
                                    List<com.android.billingclient.api.f_2> detailsList
                                ) {
                                    if (
                                        detailsList.isEmpty()
                                    ) {
                                        showPriceUnavailable();
                                    } else {
                                        productDetails =
                                            detailsList.get(0);
                                        List idList =
                                            productDetails.d();
                                        if (
                                            idList != null &&
                                            !idList.isEmpty()
                                        ) {
                                            String offerToken =
                                                ((com.android.billingclient.api.f_2.c_2)
                                                    ((com.android.billingclient.api.f_2.e_2) idList.get(
                                                        idList.size() -
                                                        1
                                                    ))
                                                    .b()
                                                    .a()
                                                    .get(0))
                                                    .a();
                                            String formattedPrice = String.format(
                                                Strings.decode(6031724802901132280L),
                                                offerToken,
                                                getString(R.string.ir)
                                            );
                                            String buttonLabel =
                                                getString(R.string.il) +
                                                Strings.decode(6031724777131328504L) +
                                                formattedPrice;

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
                public void b() {
                    showPriceUnavailable();
                }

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
                    runWhenReady(() -> {
                        com.android.billingclient.api.c_2.b_2 productParams =
                            com.android.billingclient.api.c_2.b_2.a()
                                .c(productDetails)
                                .b(
                                    ((com.android.billingclient.api.f_2.e_2) productDetails.d()
                                        .get(0))
                                        .a()
                                )
                                .a();
                        com.android.billingclient.api.c_2 billingParams =
                            com.android.billingclient.api.c_2
                                .a()
                                .b(Arrays.asList(productParams))
                                .a();
                        billingClient
                            .b(PremiumActivity.this, billingParams)
                            .b();
                    });
                }
            }
        );
    }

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
