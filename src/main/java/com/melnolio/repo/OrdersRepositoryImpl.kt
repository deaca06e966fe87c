package com.melnolio.repo

import com.melnolio.api.models.DeliveredRequestDto
import com.melnolio.delivery.model.ImageData
import com.melnolio.repo.models.CodeConfirmation
import com.melnolio.repo.models.OrderDetails
import com.melnolio.repo.models.OrderStatus
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

private fun List<OrderDetails>.copyWithUpdatedOrderStatus(
    orderId: String,
    orderStatus: OrderStatus
): List<OrderDetails> =
    if (isEmpty()) emptyList() else map {
        // Orders already at the target status are kept as the same instance. Only a matching order
        // whose status differs is copied.
        if (it.id == orderId && it.status != orderStatus) {
            it.copy(status = orderStatus)
        } else it
    }

private fun ImageData.toRequestBody(name: String): MultipartBody.Part =
    File(path).let {
        MultipartBody.Part.createFormData(
            name,
            it.name,
            it.asRequestBody(mediaType.toMediaTypeOrNull())
        )
    }

/**
 * A null confirmation sends all three fields as null. The interval is truncated to whole seconds,
 * so 90.7 s becomes 90.
 */
private fun DeliveredRequestDto(confirmation: CodeConfirmation?) =
    DeliveredRequestDto(
        code = confirmation?.code,
        failuresCount = confirmation?.failuresCount,
        averageFailInterval = confirmation?.averageFailInterval?.inWholeSeconds
    )
