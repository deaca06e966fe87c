package com.melnolio.delivery.ordershistory;

public final class R {
  private R() {
  }
}
