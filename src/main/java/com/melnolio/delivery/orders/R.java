package com.melnolio.delivery.orders;

public final class R {
  private R() {
  }
}
