package com.vallelix.usecase

import com.gojuno.koptional.None
import com.gojuno.koptional.Some
import com.vallelix.module.data.model.domain.UserModel
import kotlinx.coroutines.flow.FlowCollector

class PrivateMessageOptionCollector(
    val collector: FlowCollector<Any?>,
    val containerEid: String,
    val useCase: ToggledGetComposeOptionsUseCase,
    val networkEid: String
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val currentUser = value as UserModel
        // True when the container is a user other than the active one; only then may a private
        // message be offered.
        val isOtherUser = currentUser.eid != containerEid

        // Fails if the network is not found locally; missing features count as private messages
        // disabled.
        val network = useCase.getNetworkUseCase.getNetwork(networkEid)!!
        val privateMessagesEnabled = network.features?.privateMessagesEnabled ?: false

        val option = if (isOtherUser && privateMessagesEnabled) {
            Some(ComposeOption.ComposePrivateMessage)
        } else {
            None
        }
        collector.emit(option)
    }
}
