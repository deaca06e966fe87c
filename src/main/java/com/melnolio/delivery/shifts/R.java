package com.melnolio.delivery.shifts;

/**
 * Класс ресурсов этого модуля
 */
public final class R {
    private R() {}

    public static final class drawable {
        public static int shift_break = 0x7f0700b8;
        public static int shift_finish = 0x7f0700b9;
        public static int ic_no_shift = 0x7f07009d;
        private drawable() {}
    }
}
