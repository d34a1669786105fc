/*
 * Fetches metadata for a URL and returns it as an EmbedUrlModel. The returned embed is wrapped in
 * a placeholder MessageResponse, because LegacyEmbedUrlModel is built from a server message.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.EmbedUrlModel
import com.vallelix.module.data.model.domain.LegacyEmbedUrlModel
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class LoadMetaUrlUseCase(
    private val api: MessageService,
    @IoScheduler private val ioScheduler: Scheduler
) {

    /**
     * Subscription and result delivery both happen on the IO scheduler, so subscribers receive the
     * model on that scheduler.
     */
    fun execute(url: String): Single<EmbedUrlModel> {
        return api
            .getUrlMetadata(url)
            .map { embed -> LegacyEmbedUrlModel(serverModel = dummyMessage(embed)) as EmbedUrlModel }
            .subscribeOn(ioScheduler)
            .observeOn(ioScheduler)
    }

    // Wraps the embed in a placeholder message so it can be shown as a legacy embed.
    private fun dummyMessage(embed: MessageResponse.Embed): MessageResponse {
        // Only the embed is real. The eid, type and message fields hold fixed placeholder text,
        // and other constructor parameters keep their defaults.
        return MessageResponse(
            eid = "fake_eid",
            type = "fake_type",
            embeds = listOf(embed),
            message = "fake_message"
        )
    }
}
