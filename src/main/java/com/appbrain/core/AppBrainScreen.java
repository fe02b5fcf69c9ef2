/*
 * Base class for screens shown inside a ScreenHost, with a nested ScreenController that the host
 * drives through its lifecycle. createView asks ScreenFactory for a screen and builds its view.
 * When the SDK is disabled, no screen is produced, the screen throws or it returns null, an empty
 * view is shown and CREATION_FAILED is reported. The pause, stop and destroy callbacks report
 * DISMISSED once the host is closed, guarded by a per-screen flag. Each event is keyed by the
 * host's "aid" argument. The static decorate method wraps a view in a border or background, using
 * static style overrides or theme defaults.
 */
package com.appbrain.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appbrain.core.EventDispatcher.EventType;

import api.BorderStyle;
import app.util.AppLog;
import app.util.Callback;
import app.util.DensityUtil;
import app.util.Scheduler;
import app.util.ServerConfig;

/**
 * Base class for AppBrain screens.
 */
public abstract class AppBrainScreen {

  /**
   * Style overrides read by decorate. A null value falls back to ThemeProvider, and a nonzero
   * backgroundResId takes precedence over any border.
   */
  private static volatile BorderStyle borderStyle;
  private static volatile Integer strokeColor;
  private static volatile int backgroundResId;
  /**
   * Receives each screen created fresh, but not one restored from saved state.
   */
  private static Callback screenCreatedListener;
  private final Context context;
  private final ScreenHost host;
  /**
   * Keeps DISMISSED to at most one dispatch per screen. It is set by the controller or by
   * markDismissed.
   */
  private boolean dismissed;

  protected AppBrainScreen(ScreenHost host) {
    this.host = host;
    // Wrapped from the host activity once and returned by getContext.
    context = ScreenFactory.wrapContext(host.getActivity());
    getScreenName();
  }

  /**
   * Adds a background to the provided view, which is optimized for non-fullscreen views.
   */
  public static View decorate(View view) {
    int minWidthDp = 288;
    int minWidthPx = DensityUtil.dpToPxRounded(minWidthDp);
    view.setMinimumWidth(minWidthPx);
    ViewGroup borderLayout = null;
    // The background resource wins. The view fills the frame, since -1 is MATCH_PARENT.
    if (backgroundResId != 0) {
      FrameLayout frameLayout = new FrameLayout(view.getContext());
      frameLayout.setBackgroundResource(backgroundResId);
      frameLayout.addView(view, -1, -1);
      borderLayout = frameLayout;
    } else {
      BorderStyle bs = borderStyle != null
          ? borderStyle : ThemeProvider.getInstance().getBorderStyle();
      if (bs != null && bs != BorderStyle.NONE) {
        int color = strokeColor != null
            ? strokeColor : ThemeProvider.getInstance().getStrokeColor();
        // The child is inset by the stroke width so it sits inside the stroke. The corner radius
        // is a quarter of that width, so a 4px stroke gives a 1px radius.
        int strokeW =
            DensityUtil.dpToPxRounded(bs.widthDp);

        ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.setMargins(strokeW, strokeW, strokeW, strokeW);

        GradientDrawable strokeDrawable = new GradientDrawable();
        strokeDrawable.setStroke(strokeW, color);
        strokeDrawable.setCornerRadius(strokeW / 4f);

        FrameLayout frame = new FrameLayout(view.getContext());
        ServerConfig.getInstance().applyBackground(frame, strokeDrawable);
        frame.addView(view, params);
        borderLayout = frame;
      }
    }

    // With no wrapper, the view's own background is rounded instead.
    Drawable bgDrawable = null;
    if (borderLayout != null) {
      view = borderLayout;
    } else {
      bgDrawable = view.getBackground();
      // Use the bottom layer of a layered background.
      if (bgDrawable instanceof LayerDrawable) {
        LayerDrawable ld = (LayerDrawable) bgDrawable;
        if (ld.getNumberOfLayers() > 0) {
          bgDrawable = ld.getDrawable(0);
        }
      }
      // A plain color is swapped for a GradientDrawable of the same color so the 2dp corner radius
      // can be applied to it.
      if (bgDrawable instanceof ColorDrawable) {
        ColorDrawable cd = (ColorDrawable) bgDrawable;
        int color = cd.getColor();
        bgDrawable = new GradientDrawable();
        ((GradientDrawable) bgDrawable).setColor(color);
        ServerConfig.getInstance().applyBackground(view, bgDrawable);
      }
      if (bgDrawable instanceof GradientDrawable) {
        GradientDrawable gd = (GradientDrawable) bgDrawable;
        gd.setCornerRadius(DensityUtil.dpToPxRounded(2));
      }
    }

    // Padding is 32dp on large screens, otherwise 16dp when the smallest width is at least 360dp,
    // else 8dp. For example, a 320dp phone gets 8dp.
    int padPx;
    if (Scheduler.isLargeScreen(view.getContext())) {
      padPx = DensityUtil.dpToPxRounded(32f);
    } else {
      int sw = view.getContext().getResources().getConfiguration().smallestScreenWidthDp;
      padPx = DensityUtil.dpToPxRounded(sw >= 360 ? 16f : 8f);
    }

    // The padding goes on the wrapped view, not on the inner one.
    view = ScreenFactory.wrapView(view);
    view.setPadding(padPx, padPx, padPx, padPx);
    return view;
  }

  /**
   * Holds at most one screen for its host. createView must run first, because the other methods
   * read the screen and host it sets.
   */
  public static final class ScreenController {

    private ScreenHost host;
    private AppBrainScreen screen;
    private long startTime;

    public final View getFooterView() {
      if (screen == null) {
        return null;
      }
      return screen.getFooterView();
    }

    public final View createView(ScreenHost activity, Bundle savedInstance) {
      this.host = activity;
      if (!SdkState.getInstance().isEnabled()) {
        return createFallbackView();
      }
      // An empty host gets a blank view without any CREATION_FAILED event.
      if (activity.isEmpty()) {
        return createEmptyView();
      }
      View v;
      screen = ScreenFactory.createScreen(activity);
      if (screen == null) {
        return createFallbackView();
      }
      // A failure in the subclass is logged and then handled like a null view.
      try {
        v = screen.createView(activity.getArguments(), savedInstance);
      } catch (Exception e) {
        AppLog.logError("Creating AppBrainScreen", e);
        v = null;
      }
      if (v == null) {
        return createFallbackView();
      }
      // Only a fresh creation notifies the listener and sends CREATED. A restored one keeps its
      // original start time, so the canResume window spans the recreation.
      if (savedInstance == null) {
        startTime = SystemClock.elapsedRealtime();
        if (screenCreatedListener != null) {
          screenCreatedListener.accept(screen);
        }
        EventDispatcher.dispatch(readScreenId(activity), EventType.CREATED);
      } else {
        startTime = savedInstance.getLong("StartTime");
      }
      return v;
    }

    public final void saveState(Bundle outState) {
      // Stored even when there is no screen.
      outState.putLong("StartTime", startTime);
      if (screen != null) {
        screen.saveState(outState);
      }
    }

    /**
     * && binds tighter than ||, so a transient screen is always resumable. A timed screen is
     * resumable only within "bbt" ms of its start, 3000 by default. For example, a screen started
     * at 10000 ms stays resumable until 13000 ms.
     */
    public final boolean canResume() {
      return screen != null
          && (screen.isTransient() || screen.isTimed()
          && SystemClock.elapsedRealtime()
          < startTime + ConfigProvider.ConfigHolder.instance.getLong("bbt", 3000));
    }

    public final void onResume() {
      // With no screen, the host is closed, and the check expects this to happen only while the
      // SDK is disabled.
      if (screen == null) {
        AppLog.checkState(!SdkState.getInstance().isEnabled(),
            "Resume AppBrainScreen without screen set while SDK enabled");
        host.close();
        return;
      }
      screen.getScreenName();
      screen.onResume();
    }

    public final void onPause() {
      if (screen != null) {
        // Any of onPause, onStop or onDestroy that first sees the host closed sends the single
        // DISMISSED event.
        if (!screen.dismissed && screen.isHostClosed()) {
          screen.dismissed = true;
          EventDispatcher.dispatch(readScreenId(screen.host), EventType.DISMISSED);
        }
        screen.getScreenName();
        screen.onPause();
      }
    }

    public final void onDestroy() {
      // Unlike pause and stop, this is not forwarded to the screen.
      if (screen != null && (!screen.dismissed && screen.isHostClosed())) {
        screen.dismissed = true;
        EventDispatcher.dispatch(readScreenId(screen.host), EventType.DISMISSED);
      }
    }

    public final void onStop() {
      if (screen != null) {
        if (!screen.dismissed && screen.isHostClosed()) {
          screen.dismissed = true;
          EventDispatcher.dispatch(readScreenId(screen.host), EventType.DISMISSED);
        }
        screen.getScreenName();
        screen.onStop();
      }
    }

    private View createFallbackView() {
      EventDispatcher.dispatch(readScreenId(host), EventType.CREATION_FAILED);
      return createEmptyView();
    }

    /**
     * Clearing the screen turns later lifecycle calls into no-ops, except onResume, which then
     * closes the host.
     */
    private View createEmptyView() {
      screen = null;
      return new View(host.getActivity());
    }
  }

  /**
   * Returns -1 when "aid" is absent, an id that EventDispatcher ignores.
   */
  private static int readScreenId(ScreenHost screenHost) {
    return screenHost.getArguments().getInt("aid", -1);
  }

  /**
   * Receives the host arguments and the saved state, which is null on a fresh creation. Returning
   * null or throwing leads to the fallback view.
   */
  protected abstract View createView(Bundle extra, Bundle bundle);

  protected abstract String getScreenName();

  protected void saveState(Bundle outState) {
  }

  /**
   * Returns an optional extra view for the screen, or null.
   */
  protected View getFooterView() {
    return null;
  }

  /**
   * When true, {@link ScreenController#canResume} returns true regardless of elapsed time.
   */
  protected boolean isTransient() {
    return false;
  }

  /**
   * Called when the host is resumed.
   */
  protected void onResume() {
  }

  /**
   * Called when the host is paused.
   */
  protected void onPause() {

  }

  /**
   * Called when the host is stopped.
   */
  protected void onStop() {

  }

  /**
   * When true, {@link ScreenController#canResume} returns true until the "bbt" period after
   * creation has passed.
   */
  protected boolean isTimed() {
    return false;
  }

  protected final int getScreenId() {
    return readScreenId(host);
  }

  protected final Context getContext() {
    return context;
  }

  protected final Activity getActivity2() {
    return host.getActivity();
  }

  /**
   * Closes the host if it is not closed yet.
   */
  protected void closeScreen() {
    // Closes the host only if it is still open, so repeated calls are harmless.
    if (!host.isClosed()) {
      host.close();
    }
  }

  /**
   * Stops the controller from dispatching DISMISSED for this screen later.
   */
  protected final void markDismissed() {
    dismissed = true;
  }

  /**
   * Returns true when the holding activity/dialog is closed.
   */
  protected final boolean isHostClosed() {
    return host.isClosed();
  }

  protected final boolean isHostReady() {
    return host.isReady();
  }

  /**
   * Supplies the activity, the arguments and the open or closed state that the screen and
   * controller query.
   */
  public interface ScreenHost {

    boolean isClosed();

    boolean isReady();

    boolean isEmpty();

    void close();

    Activity getActivity();

    Bundle getArguments();
  }
}
