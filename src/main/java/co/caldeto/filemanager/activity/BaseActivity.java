/*
 * Shared base for the app's activities: it applies the theme, system bar colours, typeface and
 * overflow menu, and drives ad consent, SDK start-up and ad display. Each subclass enters through
 * onCreate or setupActivity, which set the theme before the superclass creates the window and then
 * call initAds. Consent leads to initAppLovinSdk, whose callback posts scheduleAds, and that picks
 * interstitial, native or banner behaviour from the concrete activity type. Native ads pass
 * through a single current-ad slot in AppState: the two loaders fall back to each other, store the
 * result there, and showBannerAd draws it into bannerContainer and empties the slot. The
 * banner-queue path instead polls AppState's per-layout queues and re-polls every IDLE_TIMEOUT_MS,
 * and the static flags are shared by every activity in the process.
 */
package co.caldeto.filemanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import app.ads.AdHolder;
import app.ads.AppState;
import app.ads.Record;
import app.config.AppTheme;
import app.config.FileKind;
import app.config.ListLayout;
import app.config.StorageType;
import app.config.ThemeMode;
import app.config.TimingConstants;
import app.config.ViewMode;
import app.fileops.BaseListAdapter;
import app.fileops.FileItemHolder;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;

import co.caldeto.filemanager.R;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

import app.menu.ActionMenu;
import app.menu.MenuEntry;
import app.text.Strings;
import app.callback.Action;

public abstract class BaseActivity extends SystemBarActivity {

    static org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(Strings.decode(6031724867325641720L));
    /**
     * Set on the first scheduleAds run in any activity and never reset; startIfReady checks it so
     * a late consent result does not start the SDK after ads are already running.
     */
    private static boolean adsStarted = false;
    /**
     * Becomes true after the first successful consent-info update, so later activities in the same
     * process skip the consent request and only check canRequestAds.
     */
    private static boolean sdkInitialized = false;
    /**
     * Target view for every ad this class draws. showBannerAd and the keyboard listener null-check
     * it, but displayNextNativeAd and scheduleRefresh dereference it directly, so it must be
     * assigned before they run.
     */
    public ViewGroup bannerContainer;
    /**
     * Run on the main thread once the folder-access result (request code 31111000) comes back with
     * RESULT_OK.
     */
    public Runnable pendingAction;
    /**
     * Assigned only after the full-screen callback is attached, and cleared when showing fails;
     * showInterstitialAd treats null as "just close the activity".
     */
    InterstitialAd interstitialAd;
    /**
     * Once true, showBannerAd returns immediately; onConfigurationChanged also reads it to decide
     * whether to make the banner visible again after rotating back to portrait.
     */
    boolean bannerShown;
    /**
     * True after the first displayNextNativeAd call. From then on onResume forces a fresh ad, and
     * the keyboard listener is not registered again from that path.
     */
    boolean nativeQueueStarted;
    /**
     * Time of the last ad placed from the queue; displayNextNativeAd uses it to throttle
     * replacements to one per IDLE_TIMEOUT_MS.
     */
    long lastNativeAdTime;
    /**
     * Built lazily by showOverflowMenu and cached here. It is reset to null after a successful
     * premium result so the next menu press rebuilds the entries, which depend on premium state.
     */
    ActionMenu overflowMenu;
    boolean keyboardVisible = false;
    /**
     * Records that the keyboard listener hid the banner, so it restores only a banner it hid
     * itself.
     */
    boolean bannerHiddenByKeyboard = false;
    /**
     * Tracks the onResume/onPause window; displayNextNativeAd does nothing beyond expiring old ads
     * while this is false.
     */
    boolean resumed;
    private SharedPreferences preferences;
    /**
     * Title and icon resources are kept here until onContentChanged fires from setContentView,
     * where they are applied to the bar views.
     */
    private Integer titleRes;
    private Integer iconRes;
    private Handler handler;

    /**
     * Picks the ad behaviour for the concrete activity type. Main and trash screens get an
     * interstitial, the current native ad, and either in-list ads or a rotating banner. Small
     * dialog-like screens get a banner only when the preferences allow it. Viewers and settings
     * only preload an interstitial. Any other subclass gets nothing.
     */
    private void scheduleAds() {
        // Marked before any loading starts, so a consent callback arriving during these loads will
        // not start the SDK again.
        adsStarted = true;
        if (this instanceof MainActivity || this instanceof TrashActivity) {
            loadDefaultInterstitial();
            loadAdsIfAllowed();
            // The in-list branch is considered only when the layout tag is not BANNER and a
            // boolean preference (default true) has been set to false. If the tag equals BANNER,
            // or the preference is still true, the rotating banner below is used.
            if (!ListLayout.BANNER.value().equals(AppState.getSettings().tags) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Strings.decode(6031725429966357496L), true)) {
                if (ListLayout.IN_LIST.value().equals(AppState.getSettings().tags)) {
                    // After in-list ads arrive, the adapter's pending state is cleared so the list
                    // can place them. The main screen's adapter may not exist yet and is
                    // null-checked; the trash adapter is not.
                    FileManagerHelper.loadAds(ListLayout.IN_LIST, new Runnable() {
                        public void run() {
                            if (BaseActivity.this instanceof MainActivity) {
                                BaseListAdapter adapt = ((MainActivity) BaseActivity.this).fileAdapter;
                                if (adapt != null) {
                                    adapt.clearPending();
                                }
                            } else if (BaseActivity.this instanceof TrashActivity) {
                                ((TrashActivity) BaseActivity.this).adapter.clearPending();
                            }
                        }
                    }, bannerContainer);
                }
            } else {
                // The first banner load shows an ad immediately and then starts the self-repeating
                // refresh timer.
                FileManagerHelper.loadAds(ListLayout.BANNER, new Runnable() {
                    public void run() {
                        refreshAdQueue();
                        scheduleRefresh();
                    }
                }, bannerContainer);
            }
        } else {
            if (this instanceof CopyOrMoveToFolderActivity || this instanceof ColumnCountActivity || this instanceof NewFolderActivity || this instanceof RenameActivity || this instanceof SortActivity || this instanceof ColorChooserActivity || this instanceof InfoActivity || this instanceof TextInfoActivity || this instanceof PhotoInfoActivity || this instanceof LockActivity) {
                // A banner loads only when the first flag (default false) is off and at least one
                // of the other two is on. With no stored preferences the third defaults to true,
                // so these screens show a banner by default.
                if (!preferences.getBoolean(Strings.decode(6031725408491521016L), false) && (preferences.getBoolean(Strings.decode(6031725382721717240L), false) || preferences.getBoolean(Strings.decode(6031725365541848056L), true))) {
                    FileManagerHelper.loadAds(ListLayout.BANNER, new Runnable() {
                        public void run() {
                            refreshAdQueue();
                        }
                    }, bannerContainer);
                }
            } else {
                if (this instanceof PhotoViewerActivity || this instanceof VideoViewerActivity || this instanceof AudioViewerActivity || this instanceof TextViewerActivity || this instanceof SettingsActivity) {
                    loadDefaultInterstitial();
                }
            }
        }
    }

    /**
     * On API 30 and above, a missing all-files-access grant redirects to the permission screen,
     * which also finishes this activity. It returns true so onCreate skips theming and ads. Older
     * versions always return false.
     */
    private boolean needsAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                openPermissionsScreen();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Replaces the banner content with the next queued native ad. updateSettings is true when
     * called from onResume and bypasses the time throttle. When the queue is empty it starts a
     * load and calls itself again with the same flag once the load's callback runs.
     */
    private void displayNextNativeAd(final boolean updateSettings) {
        // The container is fixed at 67dp tall for queued ads, unlike the width-based height that
        // showBannerAd uses.
        int h = (int) UiUtils.dpToPx(67f, BaseActivity.this);
        this.bannerContainer.getLayoutParams().height = h;

        // Checked before the flag is set below, so this path registers the keyboard listener only
        // on the first call.
        if (!nativeQueueStarted) hideAdOnKeyboard();

        bannerShown = true;
        nativeQueueStarted = true;
        Map<ListLayout, Queue<AdHolder>> queues = AppState.getQueues();
        ListLayout type = ListLayout.BANNER;
        Queue<AdHolder> queue = queues.get(type);
        // Expired ads are destroyed even while paused, before the resumed check, so the queue does
        // not hold stale entries.
        FileManagerHelper.destroyExpiredAds(queue, this);
        if (!this.resumed) return;
        // Example with IDLE_TIMEOUT_MS = 30000: a refresh 20000 ms after the last ad returns here,
        // while a resume at the same moment (updateSettings true) still swaps the ad.
        if (System.currentTimeMillis() - lastNativeAdTime < TimingConstants.IDLE_TIMEOUT_MS && !updateSettings)
            return;
        AdHolder holder = queue.poll();
        if (holder == null) {
            Runnable loadAction = new Runnable() {
                public void run() {
                    displayNextNativeAd(updateSettings);
                }
            };
            FileManagerHelper.loadAds(type, loadAction, this.bannerContainer);
            return;
        }
        lastNativeAdTime = System.currentTimeMillis();
        // Only portrait forces the container visible; in landscape the container keeps whatever
        // visibility onConfigurationChanged set.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        bannerContainer.removeAllViews();
        // MAX ads arrive with their own rendered view. Google and promo entries inflate the layout
        // tied to the queue type and are bound below.
        View adView = (holder.maxAd != null) ? holder.nativeView : getLayoutInflater().inflate(type.getLayoutRes(), null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        bannerContainer.addView(adView, -1, -2);
        FileItemHolder host = new FileItemHolder(bannerContainer);
        if (holder.nativeAd != null) {
            UiUtils.bindNativeAd(holder.nativeAd, host);
        } else if (holder.maxAd != null) {
            UiUtils.recordAdImpression(holder.maxAd, host);
        } else if (holder.kind != null) {
            UiUtils.bindPromoView(holder.kind, host);
        }

        // Tops the queue up in the background once fewer than four ads remain, so later refreshes
        // rarely hit the empty-queue load path.
        if (AppState.getQueues().get(type).size() < 4) {
            FileManagerHelper.loadAdsDefault(type, bannerContainer);
        }
    }

    /**
     * Opens this app's store page, choosing a link format from whichever installer check matches.
     * Any exception while building or starting the intent is caught and reported with an error
     * toast.
     */
    private static void openStoreListing(Activity activ) {
        try {
            final String packageName = activ.getPackageName();

            String linkUrl = null;
            if (UiUtils.isInstalledByStoreOne()) {
                linkUrl = String.format(Strings.decode(6031725975427204088L), packageName);
            } else if (UiUtils.isSamsungStore()) {
                linkUrl = String.format(Strings.decode(6031725868053021688L), packageName);
            } else if (UiUtils.isInstalledByStoreTwo()) {
                linkUrl = String.format(Strings.decode(6031725687664395256L), packageName);
            }
            Intent intent = new Intent(Strings.decode(6031725588880147448L), Uri.parse(linkUrl));
            activ.startActivity(intent);
        } catch (Exception ex) {
            BaseActivity.showToast(R.string.e8);
        }
    }

    /**
     * Resolves the active theme (the ad-type override if set, otherwise the default) and returns
     * one of two colours depending on whether that theme is in AppState's type list. It uses the
     * same rule as applyToolbarTint and is used to tint the back arrow.
     */
    public static int getAdBackgroundColor() {
        Context localContext = AppState.getContext();
        AppTheme theme = null;
        if (AppState.getAdType() != null) {
            theme = AppState.getAdType();
        } else {
            theme = AppState.getDefaultType();
        }
        if (AppState.getTypeList().contains(theme)) {
            return ContextCompat.getColor(localContext, R.color.dj);
        }
        return ContextCompat.getColor(localContext, R.color.di);
    }

    /**
     * Recolours only the direct children of the top bar. For a RelativeLayout child, the ImageView
     * at index 0 gets a colour filter. Plain TextViews, but not EditTexts, get a new text colour.
     * Deeper views are left as they are. If the bar is absent, nothing happens.
     */
    private void applyTextAndIconColor(int color) {
        ViewGroup v2 = null;
        ViewGroup vparento = (ViewGroup) findViewById(R.id.n5);
        if (vparento != null) {
            v2 = (RelativeLayout) vparento;
        } else {
            return;
        }
        for (int i = 0; i < v2.getChildCount(); i++) {
            if (v2.getChildAt(i) instanceof RelativeLayout) {
                View child = v2.getChildAt(i);
                ViewGroup v3 = (RelativeLayout) child;
                View zeroChild = v3.getChildAt(0);
                if (zeroChild != null && zeroChild instanceof ImageView) {
                    ((ImageView) zeroChild).getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            } else if (v2.getChildAt(i) instanceof TextView && !(v2.getChildAt(i) instanceof EditText)) {
                ((TextView) v2.getChildAt(i)).setTextColor(color);
            }
        }
    }

    /**
     * Walks the tree depth-first, setting the typeface on every TextView (EditText included) and
     * recursing only into ViewGroups. onPostCreate calls it on the decor root so the whole window
     * uses the app font.
     */
    public static void applyTypeface(ViewGroup vg, Typeface face) {
        int cn = vg.getChildCount();
        for (int i = 0; i < cn; ++i) {
            View ch = vg.getChildAt(i);
            if (ch instanceof EditText) {
                EditText et = (EditText) ch;
                et.setTypeface(face);
            } else if (ch instanceof TextView) {
                TextView tv = (TextView) ch;
                tv.setTypeface(face);
            } else if (ch instanceof ViewGroup) {
                applyTypeface((ViewGroup) ch, face);
            }
        }
    }

    /**
     * Starts the ad stack through consent. If ads are disabled it stops after the optional
     * AppBrain init. Installs whose counter is below 9 start the SDK without the consent flow.
     * Otherwise consent is requested once per process, and the SDK starts either now (if consent
     * already allows ads) or from the consent callback.
     */
    private void initAds() {
        if (!UiUtils.isInstalledByStoreOne()) {
            AppBrain.init(this);
        }
        if (!FileManagerHelper.canShowAds()) return;
        // A missing preference reads as 0, so a fresh install takes the no-consent path until the
        // stored counter reaches 9.
        long install = PreferenceManager.getDefaultSharedPreferences(this).getLong(Strings.decode(6031725472916030456L), 0);
        if (install < 9) {
            initAppLovinSdk();
            return;
        }

        final ConsentRequestParameters consentReq = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        final ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(this);
        if (!sdkInitialized) {
            consentInfo.requestConsentInfoUpdate(this, consentReq,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        // Consent given before the update means the call below starts the SDK.
                        boolean started = consentInfo.canRequestAds();

                        public void onConsentInfoUpdateSuccess() {
                            sdkInitialized = true;

                            // The form appears only if the platform requires it. startIfReady runs
                            // both right away and after dismissal, and its started flag lets only
                            // one of those calls start the SDK.
                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(BaseActivity.this, new ConsentForm.OnConsentFormDismissedListener() {
                                public void onConsentFormDismissed(final FormError formError) {
                                    startIfReady();
                                }
                            });
                            startIfReady();
                        }

                        void startIfReady() {
                            if (!started && consentInfo.canRequestAds() &&
                                    !adsStarted) {
                                started = true;
                                initAppLovinSdk();
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        public void onConsentInfoUpdateFailure(final FormError error) {
                            // Consent update failures are ignored.
                        }
                    });
        }
        // Covers activities created after sdkInitialized is already set, and any case where
        // consent allowed ads before the update was requested.
        if (!consentInfo.canRequestAds()) return;
        initAppLovinSdk();
    }

    /**
     * Loads one native ad through the Google Mobile Ads AdLoader. On success it fills AppState's
     * current-ad slot and tries to show it. On failure it switches to the MAX loader, whose own
     * failure comes back here, so the two networks alternate until one delivers.
     */
    void loadGoogleNativeAd() {
        AdLoader.Builder admb = new AdLoader.Builder(this, Strings.decode(6031725176563287032L));
        AdLoader ad1 = admb.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            public void onNativeAdLoaded(NativeAd ad) {
                AdHolder ah = new AdHolder(ad, System.currentTimeMillis());
                AppState.setCurrentAd(ah);
                showBannerAd(true, false);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdOpened() {

                // On open, the first ad record whose provider is ADMOB and whose kind is
                // ADMOB_NATIVE gets its rank raised by one. If none matches, nothing is counted.
                StorageType prov = StorageType.ADMOB;
                Record record = null;
                for (Iterator<Record> it = AppState.getAds().iterator(); it.hasNext(); ) {
                    final Record r = it.next();
                    if (!prov.value().equals(r.subtitle) ||
                            !FileKind.ADMOB_NATIVE.value().equals(r.title)) {
                        continue;
                    } else {
                        record = r;
                        break;
                    }
                }
                if (record != null) {
                    record.rank++;
                }
            }

            public void onAdFailedToLoad(final LoadAdError errorCode) {
                loadMaxNativeAd();
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(!UiUtils.isRtlLayout() ? 1 : 0)
                .build()).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        AdLoader adLoader = ad1;
        adLoader.loadAd(adRequest);
    }

    /**
     * Loads one native ad through AppLovin MAX into a view built from the binder below. A click
     * raises the rank of the first record matching the ad's provider and the MAX_NATIVE kind. A
     * load stores the ad and view in the current-ad slot, and a failure falls back to the Google
     * loader.
     */
    void loadMaxNativeAd() {
        AppLovinSdk.getInstance(this).setMediationProvider(Strings.decode(6031725009059562488L));
        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(Strings.decode(6031724991879693304L), this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                StorageType prov = FileManagerHelper.getAdProvider(ad);
                Record record = null;
                for (Iterator<Record> it = AppState.getAds().iterator(); it.hasNext(); ) {
                    final Record r = it.next();
                    if (!prov.value().equals(r.subtitle) ||
                            !FileKind.MAX_NATIVE.value().equals(r.title)) {
                        continue;
                    } else {
                        record = r;
                        break;
                    }
                }
                if (record != null) {
                    record.rank++;
                }
            }

            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                AdHolder ah = new AdHolder(ad, nativeAdView, System.currentTimeMillis());
                AppState.setCurrentAd(ah);
                showBannerAd(true, false);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                loadGoogleNativeAd();
            }
        });

        // Every ID set here must exist in layout a3, or the MAX view cannot bind that asset.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.a3)
                .setTitleTextViewId(R.id.be)
                .setBodyTextViewId(R.id.b8)
                .setIconImageViewId(R.id.b9)
                .setMediaContentViewGroupId(R.id.bb)
                .setOptionsContentViewGroupId(R.id.b2)
                .setCallToActionButtonId(R.id.b1)
                .build();
        MaxNativeAdView adView = new MaxNativeAdView(binder, this);
        nativeAdLoader.loadAd(adView);
    }

    /**
     * Preloads an interstitial for the given unit when shouldShowReview allows it. When the ad is
     * shown, a new record with priority 1 is appended to AppState's ad list so clicks can be
     * counted against it. Dismissal and failure to show both call closeActivity, so the
     * interstitial acts as an exit screen.
     */
    public void loadInterstitialAd(String unit) {
        if (!FileManagerHelper.shouldShowReview()) return;
        InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            public void onAdFailedToLoad(LoadAdError error) {
                if (AppState.isAdFree()) {
                    logger.warn(error.toString());
                }
            }

            public void onAdLoaded(final InterstitialAd adc) {
                adc.setFullScreenContentCallback(new FullScreenContentCallback() {
                    Record record;

                    public void onAdShowedFullScreenContent() {
                        StorageType prov = StorageType.ADMOB;
                        final Record r = new Record();
                        r.title = FileKind.INTERSTITIAL.value();
                        r.subtitle = prov.value();
                        r.priority = 1;
                        AppState.getAds().add(r);
                        record = r;
                    }

                    public void onAdClicked() {
                        record.rank++;
                    }

                    public void onAdDismissedFullScreenContent() {
                        closeActivity();
                    }

                    public void onAdFailedToShowFullScreenContent(final AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        interstitialAd = null;
                        closeActivity();
                    }
                });
                interstitialAd = adc;
            }
        };
        InterstitialAd.load(this, unit, new AdRequest.Builder().build(), callback);
    }

    /**
     * If the current-ad slot is empty, a MAX load starts and shows the ad when it arrives.
     * Otherwise the waiting ad is shown now.
     */
    public void loadAdsIfAllowed() {
        if (!FileManagerHelper.shouldInsertAds(this)) {
            return;
        }
        AdHolder ad = AppState.getCurrentAd();
        if (ad == null) {
            loadMaxNativeAd();
        } else {
            showBannerAd(true, false);
        }
    }

    /**
     * Alternative to onCreate for subclasses that pass their layout. It calls the superclass
     * onCreate directly, so it skips the all-files-access check in onCreate. setTheme must come
     * before super.onCreate for the theme to apply to the window. The title and icon are stored
     * before setContentView, because that call triggers onContentChanged, which reads them.
     * bindViews runs only when a layout was given.
     */
    protected void setupActivity(final Bundle state, final Integer layoutResId, final Integer title, final Integer icon) {
        if (!(this instanceof MainActivity)) {
            AppState.setReady(true);
        }
        FileManagerHelper.initialize(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        handler = new Handler();
        setTheme(AppState.getSession().getThemeResId());
        super.onCreate(state);

        applyStatusBarTheme();
        applyTheme();
        initAds();
        this.titleRes = title;
        this.iconRes = icon;
        if (layoutResId != null) {
            setContentView(layoutResId);
            bindViews();
        }
    }

    /**
     * Draws the ad waiting in AppState's current-ad slot into bannerContainer, at most once per
     * activity. Unless force is set, only the listed dialog-like screens proceed.
     */
    void showBannerAd(final boolean showNow, final boolean force) {
        if (!(this instanceof ColorChooserActivity) && !(this instanceof ColumnCountActivity) && !(this instanceof LockActivity) && !(this instanceof NewFolderActivity) && !(this instanceof PhotoInfoActivity) && !(this instanceof RenameActivity) && !(this instanceof CopyOrMoveToFolderActivity) && !(this instanceof SortActivity) && !force) {
            return;
        }
        if (bannerShown) return;
        // Nothing happens when the slot is empty or the container is missing; a later load
        // callback calls this again.
        if (FileManagerHelper.shouldInsertAds(this) && AppState.getCurrentAd() != null && bannerContainer != null) {
            bannerContainer.setVisibility(View.VISIBLE);
            final int w = UiUtils.getDisplayMetrics().widthPixels;
            final int h = UiUtils.getDisplayMetrics().heightPixels;
            int orientation = getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                // In portrait the container height is 75% of the screen width, for example 0.75 ×
                // 1080 px = 810 px. In landscape the existing height is kept.
                bannerContainer.getLayoutParams().height = (int) (0.75f * w);
            }
            if (AppState.getCurrentAd().nativeAd != null) {
                UiUtils.showGoogleNativeAd(AppState.getCurrentAd().nativeAd, bannerContainer);
            } else if (AppState.getCurrentAd().maxAd != null) {
                UiUtils.showMaxNativeAd(AppState.getCurrentAd().maxAd, AppState.getCurrentAd().nativeView, bannerContainer);
            } else if (AppState.getCurrentAd().kind != null) {
                UiUtils.bindPromoCard(AppState.getCurrentAd().kind, bannerContainer);
            }
            // The slot is emptied and a new load starts. Because bannerShown is set just below,
            // that load's callback returns early here and leaves the new ad in the slot for the
            // next activity to show.
            AppState.setCurrentAd(null);
            loadAdsIfAllowed();
            if (showNow) {
                hideAdOnKeyboard();
            }
            bannerShown = true;
        }
    }

    void shareApp() {
        String shareSubject = getString(R.string.bp);
        // Locale.ENGLISH keeps the link text free of locale-specific formatting whatever the
        // device language.
        String smsBody = String.format(Locale.ENGLISH, Strings.decode(6031726585312560120L), getPackageName());
        String shareBody = getString(R.string.hq,
                smsBody);
        Intent sharingIntent = new Intent(Strings.decode(6031726374859162616L));
        sharingIntent.setType(Strings.decode(6031726258895045624L));

        sharingIntent.putExtra(Strings.decode(6031726211650405368L), shareSubject);
        sharingIntent.putExtra(Strings.decode(6031726087096353784L), shareBody);

        startActivity(Intent.createChooser(sharingIntent, getString(R.string.ho)));
    }

    /**
     * Shows the preloaded interstitial, or closes right away when there is none or the gate is
     * off. After showing, the activity closes from the ad's dismissal callback rather than here.
     */
    void showInterstitialAd() {

        if (interstitialAd == null || !FileManagerHelper.shouldShowReview()) {
            closeActivity();
            return;
        }
        interstitialAd.show(BaseActivity.this);
        // commit() writes the show time synchronously, so it is stored even if the process dies
        // while the ad covers the screen.
        preferences.edit().putLong(Strings.decode(6031724918865249272L), System.currentTimeMillis()).commit();
    }

    void openMoreApps(Activity activ) {
        Intent morAppsIntent = new Intent(activ, MoreAppsActivity.class);
        activ.startActivity(morAppsIntent);
    }

    /**
     * Hides the banner while the soft keyboard is open and brings it back afterwards. Each call
     * adds another global-layout listener, which is why displayNextNativeAd guards its call with
     * nativeQueueStarted.
     */
    void hideAdOnKeyboard() {
        final View contentView = getWindow().getDecorView().
                findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
                // Example: with a 2000 px root and an 1100 px content view, the difference is 900
                // px, more than 540 px (27%), so the keyboard counts as open.
                if (heightDiff > contentView.getRootView().getHeight() * 0.27f) { // keyboard takes more than 27% of the screen
                    if (!keyboardVisible) {

                        if (bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE) {
                            bannerHiddenByKeyboard = true;
                            bannerContainer.setVisibility(View.GONE);
                        }
                    }
                    keyboardVisible = true;
                } else {
                    if (keyboardVisible) {

                        // The banner is restored only in portrait, matching
                        // onConfigurationChanged, which keeps it hidden in landscape.
                        if (bannerHiddenByKeyboard && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (bannerContainer != null) {
                                bannerHiddenByKeyboard = false;
                                // The 180 ms delay lets the layout settle after the keyboard
                                // closes before the banner reappears.
                                bannerContainer.postDelayed(new Runnable() {
                                    public void run() {
                                        bannerContainer.setVisibility(
                                                View.VISIBLE);
                                    }
                                }, 180);
                            }
                        }
                        keyboardVisible = false;
                    }
                }
            }
        });
    }

    /**
     * This activity's class name travels as an extra so the permission screen knows where to
     * return. This activity finishes at once.
     */
    void openPermissionsScreen() {
        final Intent intent = new Intent(this, PermissionsScreenActivity.class);
        intent.putExtra(Strings.decode(6031724888800478200L), getClass().getName());
        startActivity(intent);
        finish();
    }

    protected void applyThemeColors() {
        AppTheme type = null;
        if (AppState.getAdType() != null) {
            type = AppState.getAdType();
        } else {
            type = AppState.getDefaultType();
        }
        applyToolbarTint(type);
    }

    /**
     * Themes in AppState's type list get the first toolbar colour and background level 1. All
     * others get the second colour and level 0.
     */
    protected void applyToolbarTint(AppTheme type) {
        if (AppState.getTypeList().contains(type)) {
            applyTextAndIconColor(ContextCompat.getColor(this, R.color.dj));
        } else {
            applyTextAndIconColor(ContextCompat.getColor(this, R.color.di));
        }
        // The bar's level list (bar_bg) turns light under the dark tint and dark under the white one.
        View bar = findViewById(R.id.n5);
        if (bar != null && bar.getBackground() != null) bar.getBackground().setLevel(AppState.getTypeList().contains(type) ? 1 : 0);
    }

    /**
     * Applies toolbar tint, top-bar button colours and the navigation-bar colour for the active
     * theme. A failure setting the navigation-bar colour is logged and does not stop creation.
     */
    protected void applyThemeStyle() {
        AppTheme type = null;
        if (AppState.getAdType() != null) {
            type = AppState.getAdType();
        } else {
            type = AppState.getDefaultType();
        }
        applyThemeColors();
        applyNavColors(type);
        try {
            getWindow().setNavigationBarColor(type.getColor());
        } catch (Exception ex) {
            logger.error(Strings.decode(6031726782881055736L), ex);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 784332 is the request code handleMenuAction uses for the premium screen. Dropping the
        // cached menu makes the next menu press rebuild it without the premium entry if premium is
        // now active.
        if (requestCode == 784332 && resultCode == RESULT_OK) {
            this.overflowMenu = null;
            if (this instanceof MainActivity) {
                ((MainActivity) this).onPremiumResult();
            }
        }
        // 31111000 is the folder-picker result. The tree URI's read and write grants are made
        // persistable so access survives restarts. pendingAction runs whenever the result is OK,
        // even when no data came back.
        if (requestCode == 31111000 && resultCode == RESULT_OK) {

            if (data != null) {
                final Uri treeUri = data.getData();

                grantUriPermission(getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            runWhenReady(new Action() {
                @Override
                public void run() throws Exception {
                    if (pendingAction != null) {
                        pendingAction.run();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // An open overflow menu takes the back press, so back closes the menu before the activity.
        if (this.overflowMenu != null && this.overflowMenu.isShowing()) {
            this.overflowMenu.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open menu is dismissed and shown again so it is laid out for the new screen size,
        // anchored to the first child of the content view.
        if (this.overflowMenu != null && overflowMenu.isShowing()) {
            overflowMenu.dismiss();
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            ActionMenu menu = overflowMenu;
            ViewGroup parent = (ViewGroup) root.getChildAt(0);
            menu.show(parent);
        }
        // Landscape always hides the banner. Portrait shows it again only if an ad was placed
        // earlier in this activity.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.bannerContainer != null) {
                this.bannerContainer.setVisibility(View.GONE);
            }
        } else {
            if (bannerShown) {
                if (this.bannerContainer != null) {
                    this.bannerContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // When a title or icon resource is set, the layout must contain views n2 and h6, because
        // the lookups here are not null-checked.
        if (this.titleRes != null) {
            ((TextView) findViewById(R.id.n2)).setText(this.titleRes);
        }
        if (this.iconRes != null) {
            ((ImageView) findViewById(R.id.h6)).setImageDrawable(getResources().getDrawable(this.iconRes));
        }
    }

    /**
     * Same steps as setupActivity, with no layout, plus the all-files-access check. If that check
     * redirects, AppState is marked loaded and theming and ad initialisation are skipped, because
     * the activity is already finishing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!(this instanceof MainActivity)) {
            AppState.setReady(true);
        }
        FileManagerHelper.initialize(this);

        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.handler = new Handler();
        setTheme(AppState.getSession().getThemeResId());
        super.onCreate(savedInstanceState);
        if (needsAllFilesAccess()) {
            AppState.setLoaded(true);
            return;
        }
        applyStatusBarTheme();
        applyTheme();
        initAds();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The hardware menu key toggles the overflow menu; the instance returned is cached so
            // later presses reuse it.
            this.overflowMenu = showOverflowMenu(overflowMenu, this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        this.resumed = false;
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the content is inflated, so the theme colours and the typeface reach every
        // view in the decor tree.
        applyThemeStyle();

        if (AppState.getTypeface() != null) {
            applyTypeface((ViewGroup) getWindow().getDecorView().getRootView(), AppState.getTypeface());
        }
    }

    @Override
    protected void onResume() {
        // After the first queued ad, each resume forces a replacement (updateSettings true), so
        // returning to the screen shows a different ad.
        super.onResume();
        this.resumed = true;
        if (this.nativeQueueStarted) {
            displayNextNativeAd(true);
        }
    }

    /**
     * Tints the back arrow with the theme-dependent colour and wires it to onBackPressed. It does
     * nothing when back buttons are unsupported, when the h9 container is missing, or when its
     * first child is not an ImageView.
     */
    void setupBackButton() {
        if (!UiUtils.supportsBackButton()) return;
        ViewGroup back = findViewById(R.id.h9);

        if (back == null) return;
        if (back.getChildCount() > 0 && back.getChildAt(0) instanceof ImageView) {
            ImageView image = (ImageView) back.getChildAt(0);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.gx);
            // mutate() gives this ImageView its own drawable state, so the colour filter does not
            // change other users of the same resource.
            drawable.mutate();
            drawable.setColorFilter(getAdBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            image.setImageDrawable(drawable);
            back.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    onBackPressed();
                }
            });
        }
    }

    void applyStatusBarTheme() {
        AppTheme type = null;
        if (AppState.getAdType() != null) {
            type = AppState.getAdType();
        } else {
            type = AppState.getDefaultType();
        }
        applyStatusBar(type);
    }

    /**
     * From Android M on, it enables drawing of the status bar background and colours it. WHITE and
     * BLACK use their colour as is; other themes darken brightness to 81%, for example V 0.8
     * becomes 0.648. Themes in AppState's type list also switch the status bar icons to
     * dark-on-light.
     */
    public void applyStatusBar(AppTheme type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (AppTheme.WHITE.equals(type) || AppTheme.BLACK.equals(type)) {
                window.setStatusBarColor(type.getColor());
            } else {
                float[] hsv = UiUtils.colorToHsv(type.getColor());
                hsv[2] = 0.81f * hsv[2];
                window.setStatusBarColor(Color.HSVToColor(hsv));
            }
            if (AppState.getTypeList().contains(type)) {
                // API 30 and above use the insets controller; older versions set the equivalent
                // light-status-bar flag on the decor view.
                if (Build.VERSION.SDK_INT >= 30) {
                    WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);
                } else {
                    View decor = getWindow().getDecorView();
                    decor.setSystemUiVisibility(decor.getSystemUiVisibility() |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }

    /**
     * For each direct RelativeLayout child of the top bar whose background is a StateListDrawable,
     * the GradientDrawable of its first state gets the new colour. This recolours the buttons'
     * normal state and leaves the bar itself untouched.
     */
    protected void tintTopBar(int color) {
        RelativeLayout vparent = (RelativeLayout) findViewById(R.id.n5);
        if (vparent == null) {
            return;
        }
        for (int i = 0; i < vparent.getChildCount(); i++) {
            View view = vparent.getChildAt(i);
            if (view instanceof RelativeLayout &&
                    view.getBackground() instanceof StateListDrawable) {
                StateListDrawable stateList = (StateListDrawable) view.getBackground();
                GradientDrawable shape = (GradientDrawable) FileManagerHelper.getChildDrawable(stateList, 0);
                shape.setColor(color);
            }
        }
    }

    /**
     * Picks the top-bar button colour. A light session with the WHITE theme uses the light accent,
     * and a dark session with the BLACK theme uses the dark accent. Every other case takes the
     * theme colour, multiplies saturation by 0.7 and brightness by 1.2; for example S 0.5, V 0.5
     * becomes S 0.35, V 0.6.
     */
    void applyNavColors(final AppTheme type) {

        if (ThemeMode.LIGHT.equals(AppState.getSession()) &&
                AppTheme.WHITE.equals(type)) {
            tintTopBar(AppTheme.LIGHT_ACCENT.getColor());
        } else if (ThemeMode.DARK.equals(AppState.getSession()) &&
                AppTheme.BLACK.equals(type)) {
            tintTopBar(AppTheme.DARK_ACCENT.getColor());
        } else {
            float[] hsv = UiUtils.colorToHsv(type.getColor());
            hsv[1] = 0.7f * hsv[1];
            hsv[2] = 1.2f * hsv[2];
            tintTopBar(Color.HSVToColor(hsv));
        }
    }

    /**
     * Builds the menu on first use and toggles it on every call. The fixed entries open settings,
     * trash and share. The premium entry appears only for one store, non-premium and ads enabled.
     * The more-apps entry requires a positive stored counter and is excluded for two stores. The
     * store-listing entry depends on the store or ad-free state. Each ID must match a case in
     * handleMenuAction.
     */
    public ActionMenu showOverflowMenu(ActionMenu menu, final Activity activ) {
        if (menu == null) {
            ActionMenu.MenuListener listener = new ActionMenu.MenuListener() {
                @Override
                public void onItemSelected(final MenuEntry item) {
                    handleMenuAction(item.getId(),
                            activ);
                }
            };
            menu = new ActionMenu(activ, listener,
                    activ.getLayoutInflater());
            menu.setCancelable(true);
            ArrayList<MenuEntry> m = new ArrayList<>();
            MenuEntry overfl = new MenuEntry();
            overfl.setTitle(activ.getString(R.string.hm));
            overfl.setIcon(R.drawable.je);
            overfl.setId(330507090);
            m.add(overfl);
            MenuEntry forum = new MenuEntry();
            forum.setTitle(activ.getString(R.string.i7));
            forum.setIcon(R.drawable.jm);
            forum.setId(3133557);
            m.add(forum);
            MenuEntry shar = new MenuEntry();
            shar.setTitle(activ.getString(R.string.hp));
            shar.setIcon(R.drawable.jf);
            shar.setId(7522000);
            m.add(shar);
            if (UiUtils.isInstalledByStoreTwo() && !UiUtils.isInstalledByStoreOne() && !UiUtils.isSamsungStore() && !FileManagerHelper.isPremium() && FileManagerHelper.canShowAds()) {
                MenuEntry shop = new MenuEntry();
                shop.setTitle(activ.getString(R.string.gh));
                shop.setIcon(R.drawable.in);
                shop.setId(56565);
                m.add(shop);
            }
            if (!UiUtils.isInstalledByStoreOne() && !UiUtils.isSamsungStore() && preferences.getLong(Strings.decode(6031726619672298488L), 0) > 0) {
                MenuEntry fb = new MenuEntry();
                fb.setTitle(activ.getString(R.string.f5));
                fb.setIcon(R.drawable.lh);
                fb.setId(43643322);
                m.add(fb);
            }
            if (UiUtils.isInstalledByStoreTwo() || UiUtils.isInstalledByStoreOne() || AppState.isAdFree()) {
                MenuEntry shop = new MenuEntry();
                shop.setTitle(activ.getString(R.string.gm));
                shop.setIcon(R.drawable.is);
                shop.setId(33688677);
                m.add(shop);
            }

            // A failure populating the entries is logged and the menu is still shown, possibly
            // empty.
            try {
                menu.setItems(m);
            } catch (Exception ex) {
                logger.error(Strings.decode(6031726589607527416L), ex);
            }
        }
        if (menu.isShowing()) {
            menu.dismiss();
        } else {
            ViewGroup root = (ViewGroup) activ.findViewById(android.R.id.content);
            menu.show((ViewGroup) root.getChildAt(0));
        }
        return menu;
    }

    /**
     * Starts AppLovin with the mediation provider set, and once it is ready mutes it and posts
     * scheduleAds. Then it starts Google Mobile Ads and mutes its audio on completion. Ad
     * scheduling is posted before Google Mobile Ads finishes starting.
     */
    void initAppLovinSdk() {
        AppLovinSdk.getInstance(this).setMediationProvider(Strings.decode(6031725447146226680L));
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                final AppLovinSdkSettings settings = AppLovinSdk.getInstance(BaseActivity.this).getSettings();
                settings.setMuted(true);
                scheduleAdStart();

                OnInitializationCompleteListener initializationCompleteCallback = new OnInitializationCompleteListener() {
                    public void onInitializationComplete(
                            final InitializationStatus initializationStatus) {
                        MobileAds.setAppVolume(0.7f);
                        MobileAds.setAppMuted(true);
                    }
                };
                MobileAds.initialize(BaseActivity.this, initializationCompleteCallback);
            }
        });
    }

    /**
     * Throttled refresh: it passes false, so an ad shown less than IDLE_TIMEOUT_MS ago is kept.
     */
    private void refreshAdQueue() {
        displayNextNativeAd(false);
    }

    public static void showToast(final int resId) {
        UiUtils.showErrorToast(resId);
    }

    public static void showMessage(final int resId) {
        UiUtils.showMessage(resId);
    }

    public static void runWhenReady(final Action action) {
        UiUtils.runOnMain(action);
    }

    public static boolean isAdsStarted() {
        return adsStarted;
    }

    /**
     * Runs the chosen entry through UiUtils.runOnMain. The trash, settings and premium screens
     * open for a result (premium uses 784332, which onActivityResult handles). Every activity
     * other than MainActivity then finishes, so the menu replaces secondary screens instead of
     * stacking on them. An unknown ID only triggers that finish. It always returns true.
     */
    public boolean handleMenuAction(final int menuId, final Activity activ) {
        UiUtils.runOnMain(new Action() {
            @Override
            public void run() throws Exception {

                switch (menuId) {
                    case 43643322:
                        openMoreApps(activ);
                        break;

                    case 3133557: {
                        Intent i = new Intent(activ, TrashActivity.class);
                        activ.startActivityForResult(i,
                                7000000);
                    }
                    break;

                    case 7522000:
                        shareApp();
                        break;

                    case 330507090: {
                        Intent i = new Intent(activ, SettingsActivity.class);
                        activ.startActivityForResult(i,
                                436436734);
                    }
                    break;

                    case 33688677:
                        openStoreListing(activ);
                        break;

                    case 56565: {
                        final Intent i = new Intent(activ, PremiumActivity.class);
                        activ.startActivityForResult(i,
                                784332);
                    }
                    break;
                }
                if (!(activ instanceof MainActivity)) {
                    activ.finish();
                }
            }
        });
        return true;
    }

    /**
     * Delays scheduleAds by 90 ms on a new Handler, which binds to the calling thread's Looper.
     * Any exception from ad setup is logged instead of crashing the activity.
     */
    void scheduleAdStart() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    scheduleAds();
                } catch (Exception ex) {
                    logger.error(Strings.decode(6031723372677022712L), ex);
                }
            }
        };
        handler.postDelayed(runnable, 90);
    }

    public void loadDefaultInterstitial() {
        loadInterstitialAd(Strings.decode(6031725344067011576L));
    }

    /**
     * Passes no layout, so setContentView and bindViews are left to the caller.
     */
    protected void setupWithIcons(final Bundle state, final Integer title, final Integer icon) {
        setupActivity(state, null, title, icon);
    }

    /**
     * Skips the activity-type filter in showBannerAd, still subject to bannerShown and an ad being
     * in the slot.
     */
    void showBannerAdForced() {
        showBannerAd(true, true);
    }

    /**
     * Called by setupActivity right after setContentView, so subclasses can look up their views,
     * including bannerContainer, here.
     */
    abstract void bindViews();

    /**
     * Reposts itself on bannerContainer every IDLE_TIMEOUT_MS with no stop condition. Because the
     * delay equals the throttle window, a tick usually replaces the ad, unless a resume placed one
     * within that window.
     */
    public void scheduleRefresh() {
        bannerContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshAdQueue();
                scheduleRefresh();
            }
        }, TimingConstants.IDLE_TIMEOUT_MS);
    }

    @Override
    public void onWindowFocusChanged(boolean b) {
        super.onWindowFocusChanged(b);
    }

    public void applyTheme() {
        // Passes the current session to the superclass, which themes the navigation bar.
        applyNavigationBarTheme(AppState.getSession());
    }

    /**
     * Single exit used by showInterstitialAd and by the interstitial's dismissal and failure
     * callbacks.
     */
    public void closeActivity() {
        finish();
    }
}
