/*
 * Captures the display size in dp, plus the density, from the application context at the moment
 * current is called.
 */
package com.appbrain.core;

import android.util.DisplayMetrics;

import app.ads.AppState;

public final class ScreenMetrics {

  private final int widthDp;
  private final int heightDp;
  private final int densityDpi;

  private ScreenMetrics(int widthDp, int heightDp, int densityDpi) {
    this.widthDp = widthDp;
    this.heightDp = heightDp;
    this.densityDpi = densityDpi;
  }

  public static ScreenMetrics current() {
    DisplayMetrics dm = AppState.getContext().getResources().getDisplayMetrics();
    int wp = dm.widthPixels;
    int hp = dm.heightPixels;
    float d = dm.density;
    // Pixels are divided by density and truncated, so 1080 px at density 2.625 gives 411.4, which
    // becomes 411 dp.
    return new ScreenMetrics((int) (wp / d), (int) (hp / d), dm.densityDpi);
  }

  public final int getMinSize() {
    // This is the shorter side, the same in either orientation.
    return Math.min(widthDp, heightDp);
  }

  public final int getWidthDp() {
    return widthDp;
  }

  public final int getHeightDp() {
    return heightDp;
  }

  public final int getDensityDpi() {
    return densityDpi;
  }
}
