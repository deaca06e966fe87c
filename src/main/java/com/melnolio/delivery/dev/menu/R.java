package com.melnolio.delivery.dev.menu;

public final class R {
  private R() {
  }
}
