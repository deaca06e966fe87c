/*
 * Collects hash codes in call order and folds them into one Int by multiplying by 31.
 */
package com.melnolio.delivery.orders.types

class Hasher {
    private var hashes: MutableList<Int> = mutableListOf()

    fun combine(other: Any?) {
        // A null value adds 0.
        hashes += other?.hashCode() ?: 0
    }

    fun finalize(): Int {
        var result = 0
        // Example: hashes [1, 2] give (0*31+1)*31+2 = 33.
        hashes.forEach { elem ->
            result = result * 31 + elem.hashCode()
        }
        return result
    }
}
