/*
 * Loads the supervisor through ShiftApi and returns only its phone, because SupervisorDto::phone
 * is handed to the BaseApiRepository helper fromApiRepositoryAsync. The API object is requested
 * from ApiFactory on every call of supervisor().
 */
package com.melnolio.repo

import com.melnolio.api.ShiftApi
import com.melnolio.api.models.SupervisorDto
import com.melnolio.delivery.network.ApiFactory

internal class ShiftsRepositoryImpl(private val apiFactory: ApiFactory) : BaseApiRepository(),
    ShiftsRepository {

    override suspend fun supervisor(): String {
        return getApi().supervisor().fromApiRepositoryAsync(SupervisorDto::phone)
    }

    private fun getApi(): ShiftApi {
        return apiFactory.api(ShiftApi::class.java)
    }
}
