package com.vallelix.storage.repository.message

import com.vallelix.api.webservice.EventService
import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.VallelixServiceCo
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.request.RsvpStatusRequest
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.CacheOptions
import com.vallelix.storage.repository.OnFailureListener
import com.vallelix.storage.repository.OnSuccessListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response

/**
 * Callback-style access to single messages: their details from the API (stored on arrival) and the
 * user's like. Callbacks run on the main thread.
 */
class MessageRepository(
    private val messageService: MessageService,
    private val serviceCo: VallelixServiceCo,
    private val dbHandler: IDBHandler,
    private val embedProvider: MessageDetailEmbedProvider,
    @IoScheduler private val ioScheduler: Scheduler,
    private val eventService: EventService
) {
    /**
     * SupervisorJob keeps one failed like request from cancelling the others. This scope is never
     * cancelled here, so launched work outlives its caller.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Which related objects a detail request embeds. */
    enum class MessageEmbedFlag { FULL_MESSAGE, NEWS, EVENT }

    /** The user's new answer [rsvpStatus] to the event [eventEid]. */
    data class MessageRsvpStatusParams(
        val networkEid: String,
        val eventEid: String,
        val rsvpStatus: MessageResponse.RsvpStatus
    )

    /** A message's details; [isFromCache] when it is the stored copy rather than the API's. */
    fun interface OnMessageDetailsListener {
        fun onMessageDetails(message: MessageResponse, isFromCache: Boolean)
    }

    /**
     * Likes or unlikes the message. The stored message changes at once (liked flag and count); if
     * the API refuses, it is changed back and [onFailure] is told.
     */
    fun updateMessageLikeStatus(networkEid: String, messageEid: String, liked: Boolean, onFailure: OnFailureListener) {
        // Runs on IO. Only failures are reported; success calls nothing.
        scope.launch {
            try {
                setMessageLiked(networkEid, messageEid, liked)
            } catch (e: Exception) {
                // Back on the main thread, as the class promises for callbacks.
                withContext(Dispatchers.Main) { onFailure.onFailure(e) }
            }
        }
    }

    /** [updateMessageLikeStatus] in the caller's coroutine: throws what the API answered when it refuses. */
    suspend fun setMessageLiked(networkEid: String, messageEid: String, liked: Boolean) {
        // The stored copy changes before the request, so observers see the like at once.
        setLikedLocally(messageEid, liked)
        try {
            val response: Response<Unit> = if (liked) {
                serviceCo.likeMessage(networkEid, messageEid)
            } else {
                serviceCo.unlikeMessage(networkEid, messageEid)
            }
            // A non-2xx answer is turned into an exception, so it is rolled back like a network
            // error.
            if (!response.isSuccessful) throw HttpException(response)
        } catch (e: Exception) {
            // Example: 4 likes, liking stores 5, and a refusal stores 4 again. If the message is
            // not stored, both calls change nothing.
            setLikedLocally(messageEid, !liked)
            throw e
        }
    }

    /**
     * Gives the stored message first unless [cacheOptions] is UPDATE_ONLY, then (unless CACHE_ONLY)
     * the one fetched from the API, which is stored before it is given.
     */
    fun getMessageDetails(
        networkEid: String,
        messageEid: String,
        numberOfAvatars: Int,
        flag: MessageEmbedFlag,
        cacheOptions: CacheOptions,
        onSuccess: OnMessageDetailsListener,
        onFailure: OnFailureListener
    ) {
        if (cacheOptions != CacheOptions.UPDATE_ONLY) {
            // Delivered synchronously on the caller's thread before this returns. The API copy
            // comes later, on the main thread.
            dbHandler.getMessage(messageEid)?.let { onSuccess.onMessageDetails(it, true) }
            // With CACHE_ONLY and nothing stored, neither callback runs.
            if (cacheOptions == CacheOptions.CACHE_ONLY) return
        }
        // Stored in doOnSuccess on the IO scheduler, before the hop to the main thread, so the
        // database already holds it when onSuccess runs.
        messageService.getMessage(networkEid, messageEid, embedProvider.getEmbed(numberOfAvatars, flag))
            .doOnSuccess { dbHandler.addMessage(it) }
            .subscribeOn(ioScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccess.onMessageDetails(it, false) }, { onFailure.onFailure(it) })
    }

    /**
     * Sends the user's answer to the event; once the API took it, the event is fetched again (with
     * its counts and audience) and stored before [onSuccess]. Callbacks run on the main thread.
     */
    fun updateRsvpStatus(params: MessageRsvpStatusParams, onSuccess: OnSuccessListener, onFailure: OnFailureListener) {
        // andThen subscribes the refetch only after the answer completes. A failure of either step
        // reaches onFailure. 0 leaves the audience limit to the API.
        eventService.updateRsvpStatus(params.networkEid, params.eventEid, RsvpStatusRequest(params.rsvpStatus))
            .andThen(messageService.getMessage(params.networkEid, params.eventEid, embedProvider.getEmbed(0, MessageEmbedFlag.EVENT)))
            .doOnSuccess { dbHandler.addMessage(it) }
            .subscribeOn(ioScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccess.onSuccess() }, { onFailure.onFailure(it) })
    }

    /** The stored message; the flag says which details the caller needs (all are stored). */
    @Suppress("UNUSED_PARAMETER")
    fun loadMessageDetails(messageEid: String, flag: MessageEmbedFlag): MessageResponse? =
        dbHandler.getMessage(messageEid)

    /** Under the handler's lock, so a concurrent change of the stored copy (e.g. marking it read) is not lost. */
    private fun setLikedLocally(messageEid: String, liked: Boolean) = synchronized(dbHandler) {
        // A message that is not stored has nothing to update.
        val message = dbHandler.getMessage(messageEid) ?: return
        val metadata = message.endUserMetadata ?: MessageResponse.EndUserMetadata()
        // Already in the wanted state, so the count is left alone and repeated taps do not count
        // twice.
        if (metadata.liked == liked) return
        // Example: 3 likes becomes 4 on liking and 2 on unliking. The count never drops below 0.
        val numLikes = (message.numLikes + if (liked) 1 else -1).coerceAtLeast(0)
        // copy keeps every other field of the stored message.
        dbHandler.addMessage(message.copy(endUserMetadata = metadata.copy(liked = liked), numLikes = numLikes))
    }
}
