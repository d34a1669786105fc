/*
 * Emits the loading-started result for one of the two task lists, chosen by the flag fixed at
 * construction.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.viewmodel.tasks.TasksResult.MyTasks
import com.vallelix.viewmodel.tasks.TasksResult.OtherTasks
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteTaskLoadingBlock(private val isMyTask: Boolean) {
    /**
     * True emits MyTasks.LoadingStarted and false emits OtherTasks.LoadingStarted; both are built
     * with false.
     */
    suspend operator fun invoke(collector: FlowCollector<in TasksResult>) =
        when (isMyTask) {
            true -> collector.emit(MyTasks.LoadingStarted(false))
            false -> collector.emit(OtherTasks.LoadingStarted(false))
        }
}
