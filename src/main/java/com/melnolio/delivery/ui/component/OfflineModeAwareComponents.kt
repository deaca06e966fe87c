/*
 * Tracks active components by string key in a snapshot map.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap

class OfflineModeAwareComponents {

    internal val active: SnapshotStateMap<String, Unit> = mutableStateMapOf()
        get() = field

    /**
     * Derived state, so readers are notified only when emptiness flips.
     */
    val isEmpty: Boolean by derivedStateOf(active::isEmpty)
}
