package com.vallelix.usecase

import com.vallelix.module.data.model.domain.UserModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** The private message option (Some or None) for each active user [upstream] emits; see [PrivateMessageOptionCollector]. */
class PrivateMessageOptionFlow(
    private val upstream: Flow<UserModel>,
    private val containerEid: String,
    private val useCase: ToggledGetComposeOptionsUseCase,
    private val networkEid: String
) : Flow<Any?> {
    /**
     * Nothing happens until collected. Each collection collects upstream again with a new
     * collector.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) =
        upstream.collect(PrivateMessageOptionCollector(collector, containerEid, useCase, networkEid))
}
