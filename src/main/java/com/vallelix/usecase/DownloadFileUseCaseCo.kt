package com.vallelix.usecase

import com.vallelix.util.await

/** The coroutine face of [DownloadFileRxUseCase]: true when the download started, false while storage may not be written. */
class DownloadFileUseCaseCo(private val downloadFileRxUseCase: DownloadFileRxUseCase) {
    /**
     * Suspends until the Rx use case emits. The work runs on that use case's IO scheduler.
     */
    suspend fun execute(url: String, fileName: String?): Boolean = downloadFileRxUseCase.execute(url, fileName).await()
}
