/*
 * Pushes the active profile user's settings to the server in two forms: an Rx Completable that
 * wraps a callback-based Retrofit call, and a suspend function on the coroutine service. Both read
 * the user eid from the local database first and fail with IllegalStateException when there is no
 * active user.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.VallelixService
import com.vallelix.api.webservice.VallelixServiceCo
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.FeedbackResponse
import com.vallelix.module.data.model.api.response.UserSettingsResponse
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class UpdateUserSettingsUseCase(
    private val api: VallelixService,
    private val apiCo: VallelixServiceCo,
    private val dbHandler: IDBHandler,
    @IoScheduler private val scheduler: Scheduler
) {

    fun execute(networkEid: String, settings: UserSettingsResponse): Completable {
        return Completable
            .create { emitter ->
                val userEid = dbHandler.activeProfileUser?.eid ?: throw IllegalStateException("No user found")
                // enqueue runs the request asynchronously and answers through the callback. The
                // exception thrown above inside create is turned into an onError. tryOnError keeps
                // an error that arrives after disposal from going to the global error handler.
                api.updateSettings(networkEid, userEid, settings).enqueue(object : Callback<FeedbackResponse> {
                    // A successful answer completes; an error status fails with HttpException.
                    override fun onResponse(call: Call<FeedbackResponse>, response: Response<FeedbackResponse>) {
                        if (!response.isSuccessful) {
                            emitter.tryOnError(HttpException(response))
                        } else if (!emitter.isDisposed) {
                            emitter.onComplete()
                        }
                    }

                    override fun onFailure(call: Call<FeedbackResponse>, t: Throwable) {
                        emitter.tryOnError(t)
                    }
                })
            }
            .subscribeOn(scheduler)
            .observeOn(scheduler)
    }

    suspend fun executeCo(networkEid: String, settings: UserSettingsResponse) {
        // Same lookup as in execute, but here the exception is thrown straight to the coroutine
        // caller.
        val userEid = dbHandler.activeProfileUser?.eid ?: throw IllegalStateException("No user found")
        apiCo.updateSettings(networkEid, userEid, settings)
    }
}
