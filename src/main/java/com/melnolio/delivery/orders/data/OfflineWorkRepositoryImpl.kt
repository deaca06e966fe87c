/*
 * Implements offline work queuing by handing each request to a matching work class's post helper
 * on the shared WorkManager. No method runs the work itself; each call only schedules it.
 */
package com.melnolio.delivery.orders.data

import androidx.work.WorkManager
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.orders.data.work.ArriveDeliveryPhotoWork
import com.melnolio.delivery.orders.data.work.OrderOfflineSyncWork
import com.melnolio.delivery.orders.data.work.OrderRefundPhotoWork
import com.melnolio.delivery.orders.data.work.OrderTakenPhotoWork

internal class OfflineWorkRepositoryImpl constructor(
    private val workManager: WorkManager
) : OfflineWorkRepository {

    override fun orderReceivedPhoto(userId: String, orderIds: Set<String>, image: ImageData) {
        // Only the image path is passed to this work, while the other photo works receive the
        // whole ImageData.
        OrderTakenPhotoWork.post(workManager, userId, orderIds, image.path)
    }

    override fun orderArrivedDeliveryPhoto(userId: String, orderId: String, image: ImageData) {
        ArriveDeliveryPhotoWork.post(workManager, userId, orderId, image)
    }

    override fun orderRefundPhoto(userId: String, orderId: String, image: ImageData) {
        OrderRefundPhotoWork.post(workManager, userId, orderId, image)
    }

    override fun orderOfflineSync() {
        // No user id is needed; the queued work needs nothing but the WorkManager.
        OrderOfflineSyncWork.post(workManager)
    }
}
