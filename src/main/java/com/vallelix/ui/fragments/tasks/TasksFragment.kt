/*
 * Sets up the tasks screen when its view is created. It injects, loads data on the activity-scoped
 * view model and adds the two list fragments once. It then builds two tabs that switch which
 * container is visible and wires the create button to the task-type sheet. The type picked in that
 * sheet navigates to the create screen with a Create operation.
 */
package com.vallelix.ui.fragments.tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayout
import com.vallelix.extensions.setVisible
import com.vallelix.viewmodel.tasks.TasksViewModel
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.vallelix.partspoint.R

/**
 * The tasks screen: tabs with my tasks and the tasks I gave others (one [TasksListFragment] each,
 * sharing the activity's [TasksViewModel]), and the button that starts a new task.
 */
class TasksFragment : Fragment(), TaskCreateOptionsFragment.TaskCreateOptionsSelectionListener {

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tasks, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection happens here instead of onAttach, so viewModelsFactory must not be read before
        // onViewCreated.
        AndroidSupportInjection.inject(this)
        // Scoped to the activity so other fragments of that activity can get the same instance;
        // loadData runs each time this view is created.
        ViewModelProvider(requireActivity(), viewModelsFactory).get(TasksViewModel::class.java).loadData()

        // Child fragments survive recreation in the child fragment manager, so adding only when it
        // is empty avoids duplicate lists. commitNow adds them before the tabs are set up.
        if (childFragmentManager.fragments.isEmpty()) {
            childFragmentManager.beginTransaction()
                .add(R.id.myTasksContainer, TasksListFragment.myTasksInstance)
                .add(R.id.otherTasksContainer, TasksListFragment.othersInstance)
                .commitNow()
        }

        val tabs = view.findViewById<TabLayout>(R.id.tasksTabLayout)
        // The view is new on each creation, so the tabs are added to an empty TabLayout and do not
        // pile up.
        tabs.addTab(tabs.newTab().setText(R.string.TASKS_TAB_MY_TASKS))
        tabs.addTab(tabs.newTab().setText(R.string.TASKS_TAB_OTHER_TASKS))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(view, tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // coerceAtLeast(0) maps a missing selection (-1) to the first tab; otherwise the current
        // selection is applied once, because the listener fires only on later changes.
        showTab(view, tabs.selectedTabPosition.coerceAtLeast(0))

        view.findViewById<View>(R.id.createTaskButton).setOnClickListener {
            // Shown in the child fragment manager, so this fragment, which implements
            // TaskCreateOptionsSelectionListener, is the sheet's parent fragment.
            TaskCreateOptionsFragment.newInstance().show(childFragmentManager, TaskCreateOptionsFragment.TAG)
        }
    }

    private fun showTab(view: View, position: Int) {
        // Position 0 shows only my tasks and position 1 only the other tasks; any other value
        // hides both containers.
        view.findViewById<View>(R.id.myTasksContainer).setVisible(position == 0)
        view.findViewById<View>(R.id.otherTasksContainer).setVisible(position == 1)
    }

    override fun onTaskCreateOptionSelected(taskType: TaskType) {
        findNavController().navigate(TasksFragmentDirections.actionToCreateTaskScreen(TaskOperation.Create(taskType)))
    }
}
