package com.melnolio.delivery.network;

public final class R {
  private R() {
  }
}
