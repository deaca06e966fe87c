package com.melnolio.delivery.util;

/**
 * Класс ресурсов этого модуля
 */
public final class R {
    private R() {
    }
}
