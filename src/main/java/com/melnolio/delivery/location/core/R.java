package com.melnolio.delivery.location.core;

public final class R {
  private R() {
  }
}
