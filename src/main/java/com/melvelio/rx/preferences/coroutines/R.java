package com.melvelio.rx.preferences.coroutines;

public final class R {
  private R() {
  }
}
