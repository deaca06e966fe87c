package com.melnolio.delivery.location.gms;

public final class R {
  private R() {
  }
}
