/*
 * Emits into the collector either a single None, when the user is anonymized, or a
 * PrivateMessageOptionFlow driven by the active user.
 */
package com.vallelix.usecase

import com.gojuno.koptional.None
import com.vallelix.module.data.model.domain.UserModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.take
import unnamed.filterSome

class AddPrivateMessageOptionFlatMapper(
    val useCase: ToggledGetComposeOptionsUseCase,
    val containerEid: String,
    private val networkEid: String
) {
    suspend operator fun invoke(
        collector: FlowCollector<Any?>,
        userState: UserModel.UserState
    ) {
        val flow = if (userState == UserModel.UserState.ANONYMIZED) {
            flowOf(None)
        } else {
            // filterSome skips empty user values and take(1) stops after the first present user,
            // so the option is worked out once and not again on later user changes.
            PrivateMessageOptionFlow(
                useCase.userRepositoryRx.observeActiveUserCo()
                    .filterSome()
                    .take(1),
                containerEid, useCase, networkEid
            )
        }
        collector.emitAll(flow)
    }
}
