package com.melnolio.delivery.remoteconfig;

public final class R {
  private R() {
  }
}
