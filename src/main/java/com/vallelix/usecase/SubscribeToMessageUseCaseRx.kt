package com.vallelix.usecase

import com.vallelix.api.webservice.VallelixServiceCo
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException
import retrofit2.Response

/** Turns the notifications of a message's comments on or off for the user; the stored copy follows the API. */
class SubscribeToMessageUseCaseRx(
    private val serviceCo: VallelixServiceCo,
    private val dbHandler: IDBHandler,
    @IoScheduler private val scheduler: Scheduler
) {
    /**
     * The stored message changes only after the API call succeeds; a failed call fails the
     * Completable and leaves it untouched.
     */
    fun execute(networkEid: String, messageEid: String, subscribed: Boolean): Completable =
        completableOf {
            if (subscribed) serviceCo.subscribeToMessage(networkEid, messageEid) else serviceCo.unsubscribeFromMessage(networkEid, messageEid)
        }
            .subscribeOn(scheduler)
            .andThen(Completable.fromAction {
                // A message not in the database is skipped; missing metadata starts from defaults
                // so subscribed can still be set.
                dbHandler.getMessage(messageEid)?.let {
                    val metadata = it.endUserMetadata ?: MessageResponse.EndUserMetadata()
                    dbHandler.addMessage(it.copy(endUserMetadata = metadata.copy(subscribed = subscribed)))
                }
            })
}

/** A call of the coroutine API as a Completable: completes on a 2xx answer, fails with HttpException otherwise. */
internal fun completableOf(call: suspend () -> Response<*>): Completable = Completable.fromAction {
    // runBlocking holds the subscribing thread until the call returns, so this belongs on a
    // background scheduler.
    val response = runBlocking { call() }
    // A non-2xx answer fails the Completable, so steps chained with andThen never run.
    if (!response.isSuccessful) throw HttpException(response)
}
