package com.melnolio.delivery.analytics;

public final class R {
  private R() {
  }
}
