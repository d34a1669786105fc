/*
 * Passes an index downstream only if it equals the observer's triggerIndex or that index is
 * Global, and drops every other value without emitting.
 */
package com.vallelix.storage.repository

import kotlinx.coroutines.flow.FlowCollector

internal class ObserveCoFilterCollector(
    private val collector: FlowCollector<DBUpdateTriggerIndex>,
    private val triggerIndex: DBUpdateTriggerIndex
) : FlowCollector<DBUpdateTriggerIndex> {

    override suspend fun emit(value: DBUpdateTriggerIndex) {
        if (triggerIndex is DBUpdateTriggerIndex.Global || value == triggerIndex) {
            collector.emit(value)
        }
    }
}
