package com.melnolio.delivery.data;

public final class R {
  private R() {
  }
}
