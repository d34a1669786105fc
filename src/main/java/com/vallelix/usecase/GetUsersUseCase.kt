/*
 * Wraps Retrofit's asynchronous enqueue in a Single. The request is built from a
 * UsersCollectionType's collection and filter plus paging, and is cancelled when the subscriber
 * disposes. Its body is mapped to a UsersPage, and the result is observed on the IO scheduler.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.VallelixService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.UsersCollectionResponse
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.util.tryOnSuccess
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/** Loads one page of the users related to a message: its readers, acknowledgers, likers or assignees. */
class GetUsersUseCase(
    private val api: VallelixService,
    @IoScheduler private val scheduler: Scheduler
) {
    /** Which users of a message (or task) a list shows. */
    enum class UsersCollectionType(val collection: String, val filter: Map<String, String> = emptyMap()) {
        NEWS_READERS("readers"),
        NEWS_ACKNOWLEDGERS("acknowledgers"),
        /**
         * Both task entries use the same assignees collection and differ only in the completed
         * filter sent with it.
         */
        TASK_COMPLETED("assignees", mapOf("completed" to "true")),
        TASK_NOT_COMPLETED("assignees", mapOf("completed" to "false")),
        LIKERS("likers")
    }

    /** A page of users, and how many there are in all. */
    data class UsersPage(val users: List<UserModel>, val total: Int)

    /**
     * offset counts users already loaded, not pages. The defaults ask for the first PAGE_SIZE
     * users.
     */
    fun execute(
        networkEid: String,
        messageEid: String,
        type: UsersCollectionType,
        offset: Int = 0,
        count: Int = PAGE_SIZE
    ): Single<UsersPage> = Single.create<UsersPage> { emitter ->
        val call = api.getMessageUsers(networkEid, messageEid, type.collection, type.filter, count, offset)
        /**
         * Disposing the Single cancels the in-flight call.
         */
        emitter.setCancellable { call.cancel() }
        call.enqueue(object : Callback<UsersCollectionResponse> {
            override fun onResponse(call: Call<UsersCollectionResponse>, response: Response<UsersCollectionResponse>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    val users = body.embedded?.users.orEmpty().map { it.toModel() }
                    // The total is never less than the users seen so far: offset 20, with 15 users
                    // returned and a reported total of 30, gives 35.
                    emitter.tryOnSuccess(UsersPage(users, maxOf(body.total, offset + users.size)))
                } else {
                    // A failed status and a successful response with no body both end here as an
                    // HttpException.
                    emitter.tryOnError(HttpException(response))
                }
            }

            override fun onFailure(call: Call<UsersCollectionResponse>, t: Throwable) {
                // tryOnError does not throw when the Single is already disposed, for example after
                // a cancel.
                emitter.tryOnError(t)
            }
        })
    }.observeOn(scheduler)

    companion object {
        const val PAGE_SIZE = 20
    }
}
