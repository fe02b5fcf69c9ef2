/*
 * Holds the settings used to show an interstitial, taken from an AdOptions or copied from earlier
 * options with new analytics text. The ad id is stored as given, and getValidAdId passes it
 * through validateAdId, which drops ids that are not interstitial ids.
 */
package com.appbrain.core;

import android.util.Log;

import ads.AdId;
import ads.AdOptions;
import app.util.AppLog;

import java.io.Serializable;

public final class InterstitialOptions implements Serializable {
  private final String customAnalytics;
  private final AdOptions.ScreenType screenType;
  private final AdId adId;
  private final AdOptions.Type type;
  private final AdOptions.Theme theme;

  public InterstitialOptions() {
    // Delegates with null, which the AdOptions constructor replaces with a default AdOptions.
    this(null);
  }

  /**
   * Copies every field but customAnalytics from oldOptions, which must not be null.
   */
  public InterstitialOptions(InterstitialOptions oldOptions, String customAnalytics) {
    this.customAnalytics = customAnalytics;
    type = oldOptions.type;
    theme = oldOptions.theme;
    screenType = oldOptions.screenType;
    adId = oldOptions.adId;
  }

  public InterstitialOptions(AdOptions options) {
    if (options == null) {
      options = new AdOptions();
    }
    this.customAnalytics = options.getCustomAnalytics();
    this.type = options.getType();
    this.theme = options.getTheme();
    this.screenType = options.getScreenType();
    this.adId = options.getAdId();
  }

  public static AdId validateAdId(AdId adId) {
    // A null id passes through unchanged, while a non-interstitial id is logged to both logs and
    // replaced by null.
    if (adId != null && !adId.isInterstitial()) {
      String errMsg = "Ad id '" + adId + "' is not an interstitial id. Using no ad id instead.";
      AppLog.d(errMsg);
      Log.println(Log.ERROR, "AppBrain", errMsg);
      adId = null;
    }
    return adId;
  }

  public AdOptions.Type getType() {
    return type;
  }

  public AdOptions.Theme getTheme() {
    return theme;
  }

  public boolean isSmart() {
    // Both type and theme must be SMART, so either one alone gives false.
    return type == AdOptions.Type.SMART && theme == AdOptions.Theme.SMART;
  }

  public String getCustomAnalytics() {
    return customAnalytics;
  }

  public AdOptions.ScreenType getScreenType() {
    return screenType;
  }

  public AdId getAdId() {
    return adId;
  }
  
  /**
   * Returns the adId, if it is valid for an interstitial.
   */
  public AdId getValidAdId() {
    return validateAdId(adId);
  }

  @Override
  public String toString() {
    return "InterstitialOptions{" +
        "customAnalytics='" + customAnalytics + '\'' +
        ", type=" + type +
        ", theme=" + theme +
        ", screenType=" + screenType +
        ", adId=" + adId +
        '}';
  }
}
