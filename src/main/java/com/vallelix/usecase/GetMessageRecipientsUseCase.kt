/*
 * Loads one page of a message's recipients from the API, stores it, and reports whether more pages
 * may exist. The Retrofit call is bridged into a Single through its asynchronous callback. The
 * Boolean is true when the page came back full; for example, with count 20 and 20 returned, the
 * next call uses offset 20, while 13 returned means the list is complete.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.VallelixService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.RecipientsCollectionResponse
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.RecipientsRepository
import com.vallelix.util.tryOnSuccess
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class GetMessageRecipientsUseCase(
    private val api: VallelixService,
    private val recipientsRepository: RecipientsRepository,
    @IoScheduler private val scheduler: Scheduler,
) {
    /**
     * Storing happens in doOnSuccess on the thread that delivers the callback. observeOn only
     * moves the operators after it onto the IO scheduler.
     */
    fun execute(
        networkEid: String,
        messageEid: String,
        offset: Int = 0,
        count: Int = 20
    ): Single<Boolean> = loadRecipients(
        networkEid = networkEid,
        messageEid = messageEid,
        offset = offset,
        count = count
    )
        .doOnSuccess {
            // Offset 0 replaces the stored list and any other offset appends, so pages must be
            // requested in order starting from 0.
            when (offset) {
                0 -> recipientsRepository.saveMessageRecipients(messageEid, it.map { recipient -> recipient.toModel() })
                else -> recipientsRepository.addMessageRecipients(
                    messageEid, it.map { recipient ->
                        recipient.toModel()
                    })
            }
        }
        .map { it.size == count }
        .observeOn(scheduler)

    /**
     * The API takes count before offset, the reverse of this method's parameter order.
     */
    private fun loadRecipients(
        networkEid: String,
        messageEid: String,
        offset: Int,
        count: Int
    ): Single<List<MessageResponse.Recipient>> = Single.create { emitter ->
        api.getMessageRecipients(networkEid, messageEid, count, offset)
            .enqueue(object : Callback<RecipientsCollectionResponse> {
                // An HTTP error status or an empty body is an error, so the stored recipients are
                // left as they are; a body without recipients counts as an empty list.
                override fun onResponse(
                    call: Call<RecipientsCollectionResponse>,
                    response: Response<RecipientsCollectionResponse>
                ) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        emitter.tryOnSuccess(body.embedded?.recipients ?: emptyList())
                    } else {
                        emitter.tryOnError(HttpException(response))
                    }
                }

                override fun onFailure(call: Call<RecipientsCollectionResponse>, t: Throwable) {
                    // tryOnError does not forward the throwable to the global RxJava error handler
                    // if the subscriber has already disposed. Transport failures pass through
                    // unwrapped, so callers can tell them apart from HttpException.
                    emitter.tryOnError(t)
                }
            })
    }
}
