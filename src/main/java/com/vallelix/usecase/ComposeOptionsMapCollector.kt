/*
 * Adapts an untyped collector: each incoming value is mapped to compose options through the use
 * case and then emitted downstream.
 */
package com.vallelix.usecase

import com.vallelix.module.data.model.api.response.PostableTypesResponse
import kotlinx.coroutines.flow.FlowCollector

class ComposeOptionsMapCollector(
    val collector: FlowCollector<List<ComposeOption>>,
    val useCase: ToggledGetComposeOptionsUseCase
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A value that is not a PostableTypesResponse throws ClassCastException here.
        val postableTypes = value as PostableTypesResponse
        val options = useCase.mapToComposeOptions(postableTypes)
        collector.emit(options)
    }
}
