/*
 * Builds a feedback form URL from the first active network and the first active user, exposed both
 * as an Rx Single and as a coroutine Flow. Each path takes one network, waits for the first
 * present user, then hands the token and both eids to the shared URL builder. The query string
 * also carries a fixed app version and the http.agent system property.
 */
package com.vallelix.usecase

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.network.NetworkRepositoryCo
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import io.reactivex.rxjava3.core.Single
import java.net.URL
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest
import okhttp3.HttpUrl
import unnamed.filterSome

class GetFeedbackFormUrlUseCase(
    private val networkRepositoryRx: NetworkRepositoryRx,
    private val networkRepositoryCo: NetworkRepositoryCo,
    private val userRepository: UserRepository,
) {
    /**
     * If either stream completes before emitting a value, firstOrError makes the Single fail with
     * NoSuchElementException instead of succeeding.
     */
    fun execute(typeformToken: String): Single<URL> {
        return networkRepositoryRx.observeActiveNetwork()
            .firstOrError()
            .flatMap { network ->
                userRepository.observeActiveUser()
                    .filterSome()
                    .firstOrError()
                    .map { user -> buildFeedbackUrl(typeformToken, network.eid, user.eid) }
            }
    }

    /**
     * Because take(1) lets only one network through, transformLatest never cancels an inner flow.
     * The Flow emits at most one URL and then completes, or emits nothing if no user ever appears.
     */
    fun executeCo(typeformToken: String): Flow<URL> {
        return networkRepositoryCo.observeActiveNetwork()
            .take(1)
            // Only the first active network and the first active user are used
            .transformLatest { network ->
                emitAll(
                    userRepository.observeActiveUserCo()
                        .filterSome()
                        .take(1)
                        .map { user -> buildFeedbackUrl(typeformToken, network.eid, user.eid) }
                )
            }
    }

    /**
     * addPathSegment percent-encodes the token, so a slash inside it stays within the single path
     * segment after "to".
     */
    private fun buildFeedbackUrl(typeformToken: String, networkEid: String, userEid: String): URL =
        HttpUrl.Builder()
            .scheme("https")
            .host("feedback-form.example")
            .addPathSegment("to")
            .addPathSegment(typeformToken)
            .addQueryParameter("networkeid", networkEid)
            .addQueryParameter("usereid", userEid)
            .addQueryParameter("appversion", "8.10.9")
            .addQueryParameter("useragent", System.getProperty("http.agent"))
            .build()
            .toUrl()
}
