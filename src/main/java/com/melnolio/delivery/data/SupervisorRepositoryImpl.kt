/*
 * Fetches the supervisor's phone number. Each call asks the factory for a SupervisorApiService and
 * requests the supervisor. The phone is then taken via SupervisorDto::phone through toApiResult,
 * and getOrThrow unwraps the outcome.
 */
package com.melnolio.delivery.data

import com.melnolio.delivery.data.api.SupervisorApiService
import com.melnolio.delivery.data.api.models.SupervisorDto
import com.melnolio.delivery.network.ApiService
import com.melnolio.delivery.network.toApiResult

class SupervisorRepositoryImpl(
    private val apiServiceFactory: ApiService.Factory,
) : SupervisorRepository {
    override suspend fun getSupervisorPhone(): String {
        return getApi().supervisor().toApiResult(SupervisorDto::phone).getOrThrow()
    }

    private fun getApi() = apiServiceFactory.create(SupervisorApiService::class)
}
