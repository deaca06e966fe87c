package com.melnolio.delivery.serialization;

/**
 * Класс ресурсов этого модуля. Пустой.
 */
public final class R {
    private R() {
    }
}
