/*
 * Routes screen events to registered AdListeners by integer id. register hands out an id and posts
 * the record's insertion to the main thread. dispatch posts a lookup there and calls the listener.
 * Each record tracks whether it was created and clicked, so onCreated and onAdClicked fire at most
 * once. CREATION_FAILED and DISMISSED remove the record, so later events for that id only log a
 * warning.
 */
package com.appbrain.core;

import android.util.SparseArray;

import api.AdListener;
import app.util.AppLog;
import app.util.Scheduler;

import java.util.concurrent.atomic.AtomicInteger;

public class EventDispatcher {

  private final static String TAG = "m1";

  private static final SparseArray<ListenerRecord> listeners = new SparseArray<>();
  private static final AtomicInteger nextId = new AtomicInteger();

  public static int register(final AdListener listener) {
    // A null listener gets -1, which dispatch ignores.
    if (listener == null) {
      return -1;
    }
    int id = -1;
    // Skips -1 if the counter wraps around to it.
    while (id == -1) {
      id = nextId.incrementAndGet();
    }
    final int key = id;
    Scheduler.runOnMainThread(new Runnable() {
      @Override
      public final void run() {
        final String tag = TAG;
        listeners.put(key, new ListenerRecord(listener));
      }
    });
    // The record is added on the main thread, possibly after the id is returned.
    return key;
  }

  public static void dispatch(final int id, final EventType eventType) {
    if (id == -1) {
      return;
    }
    Scheduler.runOnMainThread(new Runnable() {
      @Override
      public final void run() {
        final String tag = TAG;
        ListenerRecord rec = listeners.get(id);
        if (rec == null) {
          AppLog.logWarning("Event listener ID unknown: " + eventType + " id " + id);
          return;
        }
        try {
          // Creation failure and dismissal end the listener's lifetime, so its record is removed.
          switch (eventType) {
            case CREATED:
              if (!rec.created) {
                rec.created = true;
                rec.listener.onCreated();
              }
              break;
            case CREATION_FAILED:
              try {
                // A failure after a successful creation is reported as a dismissal carrying the
                // click state.
                if (rec.created) {
                  rec.listener.onDismissed(rec.clicked);
                } else {
                  rec.listener.onError(AdListener.ErrorType.ERROR);
                }
              } finally {
                listeners.remove(id);
              }
              break;
            case DISMISSED:
              try {
                rec.listener.onDismissed(rec.clicked);
              } finally {
                listeners.remove(id);
              }
              break;
            case AD_CLICKED:
              if (!rec.clicked) {
                rec.clicked = true;
                rec.listener.onAdClicked();
              }
              break;
            default:
              break;
          }
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    });
  }

  public enum EventType {
    CREATED, CREATION_FAILED, DISMISSED, AD_CLICKED
  }

  private static final class ListenerRecord {

    final AdListener listener;
    boolean created;
    boolean clicked;

    ListenerRecord(AdListener listener) {
      this.listener = listener;
    }
  }
}
