// Stand-in for the Google Mobile Ads SDK entry point (the ad service is not rebuilt; no ad is ever served).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** Reports completion on the main thread, as the SDK does once its adapters have started. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }

    /** No ad plays, so there is no sound to set. */
    public static void setAppVolume(float volume) {
    }

    /** No ad plays, so there is no sound to mute. */
    public static void setAppMuted(boolean muted) {
    }
}
