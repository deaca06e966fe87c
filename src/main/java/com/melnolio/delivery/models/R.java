package com.melnolio.delivery.models;

public final class R {
  private R() {
  }
}
