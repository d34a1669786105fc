/*
 * Recovers from a failed compose-options flow when the container is the user's own: it emits the
 * present values of addPrivateMessageOptionWithPossible, typed as option lists.
 */
package com.vallelix.usecase

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import unnamed.filterSome
import unnamed.toTypedFlow

class ComposeOptionsErrorHandler(
    val containerEid: String,
    val userEid: String,
    val useCase: ToggledGetComposeOptionsUseCase,
    val networkEid: String
) {
    suspend operator fun invoke(collector: FlowCollector<List<ComposeOption>>, e: Throwable) {
        // For any other container nothing is emitted and e is not rethrown, so the flow ends
        // quietly.
        if (containerEid == userEid) {
            val flow = useCase.addPrivateMessageOptionWithPossible(networkEid, containerEid).filterSome().toTypedFlow<List<ComposeOption>>()
            collector.emitAll(flow)
        }
    }
}
