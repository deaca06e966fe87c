package com.melnolio.delivery.preferences;

public final class R {
  private R() {
  }
}
