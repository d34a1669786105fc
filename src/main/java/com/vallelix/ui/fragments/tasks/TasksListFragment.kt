/*
 * Shows one of two task collections, the user's own tasks or other tasks, in a list; the choice is
 * stored through argumentOrDefault and set by the companion factories. On view creation it injects
 * dependencies, sets up the recycler view with task and feedback delegates, gets the
 * activity-scoped TasksViewModel, then observes its state and requests the first fetch.
 * Pull-to-refresh and deletes go to the view-model call for the same collection. Each state update
 * sets the refresh and progress indicators, acts on the scroll and delete signals, and switches
 * between diffed content and an empty view with a looping animation. Menu and item options open
 * child dialogs whose choices come back through the selection listeners this fragment implements,
 * while navigation, edit and duplicate go to the host's TasksListener.
 */
package com.vallelix.ui.fragments.tasks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.TaskDelegate
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.startActivityOrInform
import com.vallelix.extensions.ViewUtils
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.ui.DividerItemDecoration
import com.vallelix.ui.activities.ActivityConfiguration
import com.vallelix.ui.models.TaskUiModel
import com.vallelix.ui.state.UiStateRender
import com.vallelix.ui.view.FabState
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.Event
import com.vallelix.util.argumentOrDefault
import com.vallelix.util.NetworkColorUtils
import com.vallelix.viewmodel.BridgeViewModel
import com.vallelix.viewmodel.FragmentBridgeViewModel
import com.vallelix.viewmodel.ViewBindingDelegate
import com.vallelix.viewmodel.ViewLifecycleAwareDelegate
import com.vallelix.viewmodel.tasks.TasksState
import com.vallelix.viewmodel.tasks.TasksViewModel
import dagger.android.support.AndroidSupportInjection
import java.net.URL
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.FragmentTasksListBinding

class TasksListFragment : Fragment(), UiStateRender<TasksState?>, Observer<TasksState?>,
    TaskOptionsFragment.TaskOptionsSelectionListener, TaskItemOptionsFragment.TaskItemOptionsSelectionListener {

    @Inject lateinit var analyticsWrapper: AnalyticsWrapper

    @Inject lateinit var viewModelsFactory: ViewModelProvider.Factory
    private var fragmentBridgeViewModel: FragmentBridgeViewModel? = null
    /**
     * Assigned in onAttach by casting the host context, so any host that does not implement
     * TasksListener fails there with a ClassCastException.
     */
    private lateinit var listener: TasksListener
    lateinit var viewModel: TasksViewModel
    private val adapter by ViewLifecycleAwareDelegate { DelegatableAdapter() }
    /**
     * Defaults to MY_TASKS when nothing was stored, so a fragment built directly rather than
     * through the companion shows the user's own tasks.
     */
    private var tasksCollectionType: TasksCollectionType by argumentOrDefault(TasksCollectionType.MY_TASKS)
    private val binding by ViewBindingDelegate(FragmentTasksListBinding::inflate)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as TasksListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection runs here rather than in onAttach, so analyticsWrapper and viewModelsFactory
        // are unset before this line, and initViewModel below depends on the factory being
        // present.
        AndroidSupportInjection.inject(this)
        NetworkColorUtils.setDefaultProgressBarColor(binding.progressBar)
        setHasOptionsMenu(true)

        binding.tasksRecyclerView.run {
            layoutManager = LinearLayoutManager(activity)
            itemAnimator = DefaultItemAnimator()
            adapter = this@TasksListFragment.adapter
            addItemDecoration(DividerItemDecoration(requireContext(), R.id.taskContentLayout).apply {
                divider?.setTint(requireContext().getColorCompat(R.color.message_lines_color))
            })
        }

        // Checking or unchecking a row logs the analytics event first and then asks the view model
        // to update the status. Opening a row goes to the host, and the options button opens the
        // per-item options dialog.
        adapter
            .addDelegate(
                TaskDelegate(
                    onTaskCompleted = { taskEid, isCompleted ->
                        sendAnalyticsEventForTaskCompletion(isCompleted)
                        viewModel.updateTaskStatus(taskEid, isCompleted)
                    },
                    onTaskDetails = { taskEid -> listener.openTaskDetailScreen(taskEid) },
                    onTaskOptions = { task -> showTaskOptions(task) },
                    showSimpleDivider = true,
                )
            )
            .addDelegate(TasksFeedbackDelegate(::openFeedbackUrl))

        // Must run before observeUiState and the fetch calls, because viewModel is lateinit and is
        // only assigned inside initViewModel.
        initViewModel()

        viewModel.observeUiState(viewLifecycleOwner, this)

        when (tasksCollectionType) {
            TasksCollectionType.MY_TASKS -> viewModel.fetchMyTasksData()
            TasksCollectionType.OTHER -> viewModel.fetchOtherTasksData()
        }

        // fragmentBridgeViewModel stays null unless the activity is a BridgeViewModel, and in that
        // case the safe call skips the configuration update.
        fragmentBridgeViewModel?.updateActivityConfiguration(R.id.tasksScreen, getActivityConfiguration())
        binding.pullToRefreshLayout.setOnRefreshListener {
            when (tasksCollectionType) {
                TasksCollectionType.MY_TASKS -> viewModel.refreshMyTasksData()
                TasksCollectionType.OTHER -> viewModel.refreshOtherTasksData()
            }
        }
    }

    private fun showTaskOptions(model: TaskUiModel.TaskItemUiModel) {
        TaskItemOptionsFragment
            .newInstance(model.id, model.canEdit, model.canDuplicate, model.canDelete)
            .show(childFragmentManager, TaskItemOptionsFragment.TAG)
    }

    private fun openFeedbackUrl(url: URL) {
        val urlString = url.toString()
        val uri = Uri.parse(urlString)
        requireContext().startActivityOrInform(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun onResume() {
        super.onResume()
        // showEmptyView only starts the animation while the fragment is resumed, so an empty view
        // that became visible earlier gets its animation started here.
        if (ViewUtils.getVisible(binding.emptyViewLayout.root)) {
            playEmptyAnimation()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.tasks_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.task_action_options) {
            // Passes the current pending-only flag so the options dialog opens with the filter as
            // it is now set.
            TaskOptionsFragment.newInstance(viewModel.showingOnlyPendingTasks)
                .show(childFragmentManager, TaskOptionsFragment.TAG)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A null state is treated as empty. Otherwise the sub-state for this fragment's collection is
     * picked, so a MY_TASKS fragment ignores changes that only touch otherTasksState.
     */
    override fun onChanged(newState: TasksState?) {
        if (newState == null) {
            showEmptyView()
            return
        }

        val viewState = when (tasksCollectionType) {
            TasksCollectionType.MY_TASKS -> newState.myTasksState
            TasksCollectionType.OTHER -> newState.otherTasksState
        }

        binding.pullToRefreshLayout.isRefreshing = viewState.isRefreshing
        when (viewState.isLoading) {
            true -> binding.progressBar.show()
            false -> binding.progressBar.hide()
        }
        // When newTasksAvailable yields a value for this state, the list scrolls back to the first
        // position.
        newState.newTasksAvailable.get(newState)?.let {
            binding.tasksRecyclerView.smoothScrollToPosition(0)
        }
        // A deleted task forces a full rebind and bypasses the diffing in showContent.
        newState.taskDeleted.get(newState)?.let {
            adapter.notifyDataSetChanged()
        }

        // Example: with isEmpty true and isLoading true, the else branch runs and keeps the list
        // and progress bar visible. The empty view appears only once loading has finished with no
        // items.
        if (viewState.isEmpty && !viewState.isLoading) {
            showEmptyView()
        } else {
            showContent(viewState.items)
        }
    }

    /**
     * Both view models come from a provider scoped to the activity, so other fragments of the same
     * activity using this factory get the same instances.
     */
    private fun initViewModel() {
        requireActivity().also {
            with(ViewModelProvider(requireActivity(), viewModelsFactory)) {
                if (it is BridgeViewModel) {
                    fragmentBridgeViewModel = get(FragmentBridgeViewModel::class.java)
                }
                viewModel = get(TasksViewModel::class.java)
            }
        }
    }

    private fun showEmptyView() {
        // Clears and rebinds only when there is something to remove, which avoids a needless full
        // refresh on repeated empty states.
        if (adapter.items.isNotEmpty()) {
            adapter.items.clear()
            adapter.notifyDataSetChanged()
        }
        ViewUtils.setVisible(binding.emptyViewLayout.root, true)
        // When not resumed, onResume starts the animation later if the empty view is still
        // visible.
        if (isResumed) {
            playEmptyAnimation()
        }
    }

    private fun showContent(tasksList: List<TaskUiModel>) {
        // currentItems is the adapter's list before it is replaced, and CommonDiffUtilCallback
        // uses it as the old side of the diff.
        val currentItems = adapter.items
        adapter.setItemsWithDiffs(tasksList, CommonDiffUtilCallback(currentItems, tasksList))

        ViewUtils.setVisible(binding.emptyViewLayout.root, false)
        stopEmptyAnimation()
    }

    private fun playEmptyAnimation() {
        // Returns early so a running loop is not restarted from the beginning on every empty
        // state.
        if (binding.emptyViewLayout.emptyTasksAnimationView.isAnimating) {
            return
        }
        ViewUtils.setUpAnimationLoopingAtEnd(binding.emptyViewLayout.emptyTasksAnimationView)
        binding.emptyViewLayout.emptyTasksAnimationView.playAnimation()
    }

    private fun stopEmptyAnimation() {
        binding.emptyViewLayout.emptyTasksAnimationView.cancelAnimation()
    }

    private fun getActivityConfiguration(): ActivityConfiguration =
        ActivityConfiguration(
            getString(R.string.TASKS_TITLE),
            0f,
            FabState.NONE,
            false,
            false
        )

    /**
     * Each completion toggle logs one of two fixed event names, chosen by the new checked value.
     */
    private fun sendAnalyticsEventForTaskCompletion(isCompleted: Boolean) {
        val event = when (isCompleted) {
            true -> Event.SimpleEvent("[TM] Check a task")
            false -> Event.SimpleEvent("[TM] Uncheck a task")
        }
        analyticsWrapper.logEvent(event)
    }

    /**
     * Any option other than SHOW_COMPLETED_TASKS hides completed tasks.
     */
    override fun onTaskOptionSelected(option: TaskOptionsFragment.TaskOptionsSelectionListener.Option) {
        when (option) {
            TaskOptionsFragment.TaskOptionsSelectionListener.Option.SHOW_COMPLETED_TASKS -> {
                viewModel.showCompletedTasks()
            }
            else -> {
                viewModel.hideCompletedTasks()
            }
        }
    }

    /**
     * Edit and duplicate are wrapped as a TaskOperation and handed to the host. Delete is not
     * carried out directly and first asks for confirmation.
     */
    override fun onTaskItemOptionSelected(
        taskEid: String,
        option: TaskItemOptionsFragment.TaskItemOptionsSelectionListener.Option
    ) {
        when (option) {
            TaskItemOptionsFragment.TaskItemOptionsSelectionListener.Option.DUPLICATE_TASK -> {
                val operation = TaskOperation.Duplicate(taskEid)
                listener.performTaskOperation(operation)
            }
            TaskItemOptionsFragment.TaskItemOptionsSelectionListener.Option.EDIT_TASK -> {
                val operation = TaskOperation.Edit(taskEid)
                listener.performTaskOperation(operation)
            }
            TaskItemOptionsFragment.TaskItemOptionsSelectionListener.Option.DELETE_TASK -> {
                showRemoveTaskConfirmationDialog(taskEid)
            }
        }
    }

    /**
     * The confirm callback reads tasksCollectionType when the user confirms, and routes the delete
     * to deleteMyTask or deleteOtherTask by that value.
     */
    private fun showRemoveTaskConfirmationDialog(eid: String) {
        DeleteTaskConfirmationDialogFragment()
            .apply {
                setListener {
                    when (tasksCollectionType) {
                        TasksCollectionType.MY_TASKS -> viewModel.deleteMyTask(eid)
                        TasksCollectionType.OTHER -> viewModel.deleteOtherTask(eid)
                    }
                }
            }
            .show(childFragmentManager, DeleteTaskConfirmationDialogFragment.TAG)
    }

    enum class TasksCollectionType {
        MY_TASKS, OTHER
    }

    interface TasksListener {
        fun openTaskDetailScreen(eid: String)
        fun performTaskOperation(operation: TaskOperation)
    }

    companion object {

        @JvmField
        val FULL_TAG: String = TasksListFragment::class.java.name

        /**
         * Declared as getters, so every access creates a new fragment with its collection type
         * already set.
         */
        val myTasksInstance get() = TasksListFragment().apply {
            tasksCollectionType = TasksCollectionType.MY_TASKS
        }

        val othersInstance get() = TasksListFragment().apply {
            tasksCollectionType = TasksCollectionType.OTHER
        }
    }
}
