/*
 * Collects hash codes in call order, counting null as 0, and folds them as acc*31+next, so
 * combining 1 then 2 gives 33.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

class Hasher {
    private var hashes = mutableListOf<Int>()

    fun combine(other: Any?) {
        hashes.add(other?.hashCode() ?: 0)
    }

    fun finalize(): Int {
        return hashes.reduceOrNull { acc, next ->
            acc * 31 + next
        } ?: 0
    }
}
