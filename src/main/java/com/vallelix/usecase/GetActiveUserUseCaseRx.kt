/*
 * Wraps the active-user lookup in a Single that emits the user as a UserModel, or errors if there
 * is none; Single.create reruns this lookup for each subscriber.
 */
package com.vallelix.usecase

import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.util.tryOnSuccess
import io.reactivex.rxjava3.core.Single

class GetActiveUserUseCaseRx(private val getUserUseCase: GetUserUseCase) {

    fun execute(): Single<UserModel> =
        Single.create { emitter ->
            getUserUseCase.activeUser?.let { user ->
                emitter.tryOnSuccess(user.toModel())
            } ?: emitter.tryOnError(Throwable("no active user founded in userRepository"))
        }

}
