package com.melnolio.delivery.camera;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static int baseline_camera_white_48 = 0x7f070050;

    public static int baseline_close_white_48 = 0x7f070051;

    public static int baseline_done_white_48 = 0x7f070052;

    public static int baseline_flip_camera_ios_white_36 = 0x7f070053;

    public static int ic_flashlight = 0x7f070090;

    public static int ic_flashlight_off = 0x7f070091;

    private drawable() {
    }
  }
}
