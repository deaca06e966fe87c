package com.melnolio.delivery.dev.networklogger;

public final class R {
  private R() {
  }
}
