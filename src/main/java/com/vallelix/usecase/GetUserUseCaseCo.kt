package com.vallelix.usecase

import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.storage.repository.user.UserRepository

/** The coroutine side's [GetUserUseCase]: the signed-in user as stored, null while there is none. */
class GetUserUseCaseCo(private val userRepository: UserRepository) {
    /**
     * A getter, so each access asks the repository again.
     */
    val activeUser: UserResponse?
        get() = userRepository.getCurrentUser()
}
