package com.melnolio.delivery.appconfig;

public final class R {
  private R() {
  }
}
