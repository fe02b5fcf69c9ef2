package com.appbrain.core;

import proto.InterstitialRule;

final class ComebackFilter implements EventFilter {
  final UserComebackTracker tracker;
  final long sinceComeback;

  ComebackFilter(UserComebackTracker tracker, long sinceComeback) {
    this.tracker = tracker;
    this.sinceComeback = sinceComeback;
  }

  @Override
  public final boolean accept(InterstitialRule event) {
    long coolDownBetweenInterstitials = event.getSettings().getCooldownMillis();
    // The cool down period applies, but the user needs to have been away for at least
    // 5 seconds.
    return sinceComeback >= Math.max(coolDownBetweenInterstitials, 5000);
  }
}
