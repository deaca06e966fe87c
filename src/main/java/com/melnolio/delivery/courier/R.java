package com.melnolio.delivery.courier;

public final class R {
  private R() {
  }
}
