/*
 * Forwards each toggle's taskDuplication flag to the wrapped collector, with exactly one emit per
 * toggle and repeated equal values passed through again.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel

import kotlinx.coroutines.flow.FlowCollector

private class TaskDuplicationToggleCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<FeatureToggleModel> {
    override suspend fun emit(toggle: FeatureToggleModel) {
        collector.emit(toggle.taskDuplication)
    }
}
