package com.vallelix.usecase

import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.storage.repository.UserRepository
import kotlinx.coroutines.flow.first
import unnamed.filterSome

/** The signed-in user, waiting until it is stored. */
class GetActiveUserUseCaseCo(private val userRepository: UserRepository) {
    /**
     * Suspends, without a timeout, until a user is stored, then takes that first user and stops.
     */
    suspend fun execute(): UserModel = userRepository.observeActiveUserCo().filterSome().first()
}
