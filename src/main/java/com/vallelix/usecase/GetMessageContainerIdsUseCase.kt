package com.vallelix.usecase

import com.vallelix.module.data.model.api.response.MessageResponse

/** The timelines a message is stored under: the network's and, when posted elsewhere, its container's. */
class GetMessageContainerIdsUseCase {
    /**
     * distinct drops the container when it is the network itself. For example, a post to the
     * network gives [networkEid].
     */
    fun execute(message: MessageResponse, networkEid: String): Array<String> =
        listOfNotNull(networkEid, message.container).distinct().toTypedArray()
}
