/*
 * Implements the offline work repository by passing each request straight to the matching work
 * class's post method, together with the shared WorkManager; nothing is queued or checked here.
 * Order-taken photos cover a set of orders and pass only the image path. Arrival and refund photos
 * are for a single order and pass the whole ImageData.
 */
package com.melnolio.delivery.services

import androidx.work.WorkManager
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.work.ArriveDeliveryPhotoWork
import com.melnolio.delivery.work.OrderOfflineSyncWork
import com.melnolio.delivery.work.OrderRefundPhotoWork
import com.melnolio.delivery.work.OrderTakenPhotoWork
import com.melnolio.repo.OfflineWorkRepository

class OfflineWorkRepositoryImpl(
    private val workManager: WorkManager,
) : OfflineWorkRepository {
    override fun orderReceivedPhoto(
        userId: String,
        orderIds: Set<String>,
        image: ImageData,
    ) {
        OrderTakenPhotoWork.post(
            workManager,
            userId,
            orderIds,
            image.path,
        )
    }

    override fun orderArrivedDeliveryPhoto(
        userId: String,
        orderId: String,
        image: ImageData,
    ) {
        ArriveDeliveryPhotoWork.post(
            workManager,
            userId,
            orderId,
            image,
        )
    }

    override fun orderRefundPhoto(
        userId: String,
        orderId: String,
        image: ImageData,
    ) {
        OrderRefundPhotoWork.post(workManager, userId, orderId, image)
    }

    override fun orderOfflineSync() {
        OrderOfflineSyncWork.post(workManager)
    }
}
