/*
 * Bridges the Rx use case into coroutines by awaiting its Single.
 */
package com.vallelix.usecase

import com.vallelix.util.await
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailResult

/** The coroutine face of [GetNavigationFromUrlAndDownloadFileUseCase]. */
class GetNavigationFromUrlAndDownloadFileUseCaseCo(private val useCase: GetNavigationFromUrlAndDownloadFileUseCase) {
    /**
     * Suspends until the wrapped Single gives its result.
     */
    suspend fun execute(networkEid: String, url: String): MessageDetailResult = useCase.execute(networkEid, url).await()
}
