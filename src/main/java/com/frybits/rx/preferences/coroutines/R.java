package com.frybits.rx.preferences.coroutines;

public final class R {
  private R() {
  }
}
