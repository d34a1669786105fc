/*
 * Picks the API call by the Params subtype, stores the returned users in the collection at the
 * given offset, and reports whether the server holds more.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.ChatService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.UserRepository
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/** Loads a page of users into their collection; gives whether another page follows. */
class LoadUsersUseCaseRx(
    private val chatApi: ChatService,
    private val userRepository: UserRepository,
    @IoScheduler private val ioScheduler: Scheduler
) : BaseUsersUseCaseRx() {

    fun execute(params: Params): Single<Boolean> = when (params) {
        is Params.ChatParticipants -> chatApi.getParticipants(params.networkEid, params.chatEid, params.offset, PAGE_SIZE)
    }
        .subscribeOn(ioScheduler)
        .map { response ->
            val users = response.embedded?.users.orEmpty().map { it.toModel() }
            // The offset tells the repository where in the collection this page belongs.
            userRepository.saveUsersToCollection(params.collectionEid, users, params.offset)
            // A later page exists while the users seen so far are fewer than the total: offset 20
            // plus 20 users against a total of 45 gives true.
            params.offset + users.size < response.total
        }
}
