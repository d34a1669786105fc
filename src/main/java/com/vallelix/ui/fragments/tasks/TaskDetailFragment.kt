/*
 * Shows one task, picked by the navigation argument taskEid, and keeps it in sync with a
 * TaskDetailViewModel whose TaskDetailState this fragment observes. onViewCreated wires the
 * attachment list, the click areas and the child comment fragments, then asks the view model to
 * load and fetch the task. Each state is rendered in onChanged. That method also copies assignee
 * and completion ids into fields, which the click listeners read later. onChanged also runs the
 * state's one-off actions, such as closing the screen, showing a snackbar or opening a screen. The
 * options menu can be created before or after the first state, so the last state is kept and
 * rendered again once the menu exists.
 */
package com.vallelix.ui.fragments.tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.TaskAttachmentDelegate
import com.vallelix.controller.adapter.delegates.renderers.BodyRenderer
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.ViewUtils
import com.vallelix.extensions.beautify
import com.vallelix.extensions.makeSnackbar
import com.vallelix.extensions.startActivityOrInform
import com.vallelix.feature.file.detail.FullscreenImageActivity
import com.vallelix.feature.user.list.UserListActivity
import com.vallelix.feature.user.profile.UserActivity
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.ui.activities.GroupActivity
import com.vallelix.ui.fragments.CommentsListFragment
import com.vallelix.ui.fragments.ComposeCommentFragment
import com.vallelix.ui.models.TaskDetailUiModel
import com.vallelix.ui.navigation.toIntent
import com.vallelix.usecase.kvi.Event
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.util.NetworkColors
import com.vallelix.util.PermissionUtil
import com.vallelix.util.SharedStorageUtils
import com.vallelix.util.roundToIntPx
import com.vallelix.viewmodel.ViewBindingDelegate
import com.vallelix.viewmodel.tasks.TaskDetailState
import com.vallelix.viewmodel.tasks.TaskDetailViewModel
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.FragmentTaskDetailBinding
import org.threeten.bp.DateTimeUtils

internal class TaskDetailFragment : Fragment(), Observer<TaskDetailState> {

    private val binding: FragmentTaskDetailBinding by ViewBindingDelegate(FragmentTaskDetailBinding::inflate)

    val args: TaskDetailFragmentArgs by navArgs()

    private val attachmentsAdapter = DelegatableAdapter()

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    @Inject
    lateinit var analyticsWrapper: AnalyticsWrapper

    /**
     * Set only in onViewCreated, and only when shared storage holds a network id; every listener
     * and observer that reads it is installed after that point.
     */
    private lateinit var networkEid: String
    /**
     * Written by onChanged from the latest task and read by the assignees click listener, so a
     * click before the first task arrives does nothing.
     */
    private var isShowSplitTask = false
    /**
     * With the group id below, chooses which profile the assignee click opens; both are replaced
     * on every task update, so a stale id never survives a new state.
     */
    private var assignedToUserEid: String? = null
    private var assignedToGroupEid: String? = null
    private var completedByUserEid: String? = null
    private var completedByCount: Int = 0
    private var notCompletedByCount: Int = 0
    private lateinit var bodyRenderer: BodyRenderer
    /**
     * Read once in onCreateView; the checkbox drawable is tinted with it on each render and on
     * each toggle.
     */
    private var toolbarBgColor: Int = 0

    private var editTaskMenuItem: MenuItem? = null
    private var duplicateTaskMenuItem: MenuItem? = null
    private var deleteTaskMenuItem: MenuItem? = null

    /** The last state shown; rendered again once the options menu exists, so its items follow the task. */
    private var shownState: TaskDetailState? = null

    /**
     * Handed to setCheckedSilently when the task is rendered rather than set on the checkbox
     * directly. It tints the box again, logs check or uncheck, and sends the new status for the
     * navigation task id to the view model.
     */
    private var taskStatusChangedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        ViewUtils.setDrawableColorFilter(buttonView, toolbarBgColor)
        sendAnalyticsEventForTaskCompletion(isChecked)
        viewModel.updateTaskStatus(args.taskEid, isChecked)
    }

    /**
     * Assigned in initViewModel; the attachment delegate and body renderer lambdas call it lazily,
     * so they are safe to build before it is set as long as no click happens earlier.
     */
    lateinit var viewModel: TaskDetailViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this, onCreateOptionsMenu is never called and the edit, duplicate and delete
        // items stay null.
        setHasOptionsMenu(true)
        toolbarBgColor = NetworkColors.getInstance().getToolbarBgColor()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must come before the analytics call, the shared storage read and initViewModel
        // below, because all three use injected fields.
        AndroidSupportInjection.inject(this)

        sendAnalyticsEventForTaskDetailView()

        // Build adapters
        attachmentsAdapter.addDelegate(TaskAttachmentDelegate { viewModel.onFileClicked(it) })

        // Setup adapters
        binding.attachmentsRecyclerView.layoutManager = LinearLayoutManager(activity)
        binding.attachmentsRecyclerView.itemAnimator = DefaultItemAnimator()
        binding.attachmentsRecyclerView.adapter = attachmentsAdapter
        binding.attachmentsRecyclerView.isNestedScrollingEnabled = false

        // When no network id is stored, setup stops here. No click listeners, view model, observer
        // or comment fragments are created, and the screen stays as inflated.
        networkEid = sharedStorageUtils.networkEid ?: return

        binding.assigneeClickContainer.setOnClickListener {
            // A user assignee wins over a group. If both ids are null, for example before the
            // first state, the click does nothing.
            when {
                assignedToUserEid != null -> requireActivity().startActivity(
                    UserActivity.getStartIntent(
                        requireActivity(),
                        networkEid,
                        assignedToUserEid!!
                    )
                )
                assignedToGroupEid != null -> requireActivity().startActivity(
                    GroupActivity.getStartIntent(
                        requireActivity(),
                        networkEid,
                        assignedToGroupEid!!
                    )
                )
            }
        }

        binding.assigneesClickContainer.setOnClickListener {
            // The container is only made visible for split tasks. The counts passed are the ones
            // stored from the last rendered task.
            if (isShowSplitTask) {
                val intent =
                    UserListActivity.getTaskAssigneesIntent(
                        requireActivity(),
                        args.taskEid,
                        completedByCount,
                        notCompletedByCount
                    )
                requireActivity().startActivity(intent)
            }
        }

        binding.completedByClickContainer.setOnClickListener {
            if (completedByUserEid != null) {
                requireActivity().startActivity(
                    UserActivity.getStartIntent(
                        requireActivity(),
                        networkEid,
                        completedByUserEid.orEmpty()
                    )
                )
            }
        }

        // URL taps inside the rendered body go to the view model, which may answer through
        // navigateTo in a later state.
        bodyRenderer = BodyRenderer(binding.messageBodyView.messageBodyText, null, urlClickListener = { viewModel.handleUrlClick(it) })

        initViewModel()
        // Observation starts before loading, so any state the view model publishes for these calls
        // reaches onChanged; both calls use the same task id.
        viewModel.observeUiState(viewLifecycleOwner, this)
        viewModel.loadData(args.taskEid)
        viewModel.fetchData(args.taskEid)

        // After recreation the child fragment manager already holds the comments list, so that
        // instance is reused. Otherwise a new one is built with the big-avatar margin converted to
        // whole pixels.
        val commentsListFragment: CommentsListFragment =
            (childFragmentManager.findFragmentById(R.id.commentListFrameLayout) as CommentsListFragment?
                    ?: CommentsListFragment.newInstance(networkEid, args.taskEid,
                        resources.getDimension(R.dimen.margin_content_detail_screen_horizontal_big_avatar).roundToIntPx()))

        // A pull both refreshes the task in the view model and tells the comments list to reload,
        // so the two halves of the screen refresh together.
        binding.pullToRefreshLayout.setOnRefreshListener {
            viewModel.refreshData(args.taskEid)
            commentsListFragment.onRefresh()
        }

        // Children are added only on a fresh start with no existing child fragments, so recreation
        // never adds duplicates. commitNow attaches them before this method returns.
        if (savedInstanceState == null && childFragmentManager.fragments.isEmpty()) {
            val composeCommentFragment = ComposeCommentFragment.newCommentInstance(networkEid, args.taskEid, false, false)
            childFragmentManager.beginTransaction()
                .add(R.id.commentListFrameLayout, commentsListFragment)
                .add(R.id.composeCommentContainer, composeCommentFragment)
                .commitNow()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_task_details, menu)
        editTaskMenuItem = menu.findItem(R.id.editTask)
        duplicateTaskMenuItem = menu.findItem(R.id.duplicateTask)
        deleteTaskMenuItem = menu.findItem(R.id.deleteTask)
        // Replays the state that arrived before the menu existed, so item visibility and click
        // handlers match the task.
        shownState?.let { onChanged(it) }
    }

    /**
     * Sets shownState before anything else, including a null state, so a menu created later
     * re-renders exactly what is on screen.
     */
    override fun onChanged(state: TaskDetailState?) {
        shownState = state
        if (state == null) {
            showEmptyView()
            return
        }

        // task details
        state.task?.also { task ->
            showContentView()

            // titles
            binding.taskStatusCheckBox.isEnabled = task.isAllowedToChangeStatus
            // Setting the checked state through ViewUtils with the listener keeps a rendered
            // status from counting as a user toggle.
            ViewUtils.setCheckedSilently(binding.taskStatusCheckBox, task.isCompleted, taskStatusChangedListener)
            ViewUtils.setDrawableColorFilter(binding.taskStatusCheckBox, toolbarBgColor)
            binding.taskStatusCheckBox.text = task.title

            // author
            binding.authorTextView.text = task.authorName

            // date created
            binding.dateCreatedTextView.text = task.dateCreated

            // body
            bodyRenderer.render(task)

            // attachments
            attachmentsAdapter.setItemsWithDiffs(task.attachments, CommonDiffUtilCallback(attachmentsAdapter.items, task.attachments))

            // assigned_to
            val isShowSplitTask = task.isShowSplitTask
            ViewUtils.setVisible(binding.assigneeChevronImageView, isShowSplitTask)
            loadAvatar(binding.assigneeImageView, task.assignedToAvatarUrl)
            binding.assigneeNameTextView.text = task.assignedToLabel

            // completed_by_multiple
            ViewUtils.setVisible(binding.assigneesCompletedByTextView, task.completedByMultipleLabel != null)
            binding.assigneesCompletedByTextView.text = task.completedByMultipleLabel

            // completed_by
            val isCompleted = task.completedByLabel != null
            ViewUtils.setVisible(binding.completedByImageView, isCompleted)
            ViewUtils.setVisible(binding.completedByNameTextView, isCompleted)
            ViewUtils.setVisible(binding.completedByLabelTextView, isCompleted)
            loadAvatar(binding.completedByImageView, task.completedByAvatarUrl)
            binding.completedByNameTextView.text = task.completedByLabel

            // save information
            ViewUtils.setVisible(binding.assigneesClickContainer, isShowSplitTask)

            // These fields are stored after the views are set, so click listeners always act on
            // the task now shown.
            this.isShowSplitTask = isShowSplitTask
            assignedToUserEid = task.assignedToUserEid
            assignedToGroupEid = task.assignedToGroupEid
            completedByUserEid = task.completedByEid
            completedByCount = task.completedByCount
            notCompletedByCount = task.notCompletedByCount

            // due date
            val hasDueDate = task.dueDate != null
            ViewUtils.setVisible(binding.dueDateLabelTextView, hasDueDate)
            ViewUtils.setVisible(binding.dueDateTextView, hasDueDate)
            // The due date is converted to a threeten Instant and formatted; when there is no due
            // date the text is cleared and all three views are hidden.
            binding.dueDateTextView.text = task.dueDate?.let { DateTimeUtils.toInstant(it).beautify(requireContext(), true) }
            ViewUtils.setVisible(binding.dueDateImageView, hasDueDate)

            // Menu items are null until the options menu is created, so these calls do nothing if
            // state arrives first, and onCreateOptionsMenu renders the state again; the listeners
            // capture this task and are replaced on each update.
            editTaskMenuItem?.isVisible = task.canEditTask
            editTaskMenuItem?.setOnMenuItemClickListener {
                findNavController().navigate(TaskDetailFragmentDirections.actionToCreateTaskScreen(TaskOperation.Edit(task.eid)))
                true
            }

            deleteTaskMenuItem?.isVisible = task.canDeleteTask
            deleteTaskMenuItem?.setOnMenuItemClickListener {
                showRemoveTaskConfirmationDialog(task)
                true
            }

            duplicateTaskMenuItem?.isVisible = task.canDuplicateTask
            duplicateTaskMenuItem?.setOnMenuItemClickListener {
                findNavController().navigate(TaskDetailFragmentDirections.actionToCreateTaskScreen(TaskOperation.Duplicate(task.eid)))
                true
            }
        } ?: showEmptyView()

        // When the task has been deleted, the screen closes and the return skips every step below,
        // including the snackbar, the progress bar and navigation for this state.
        if (state.taskDeleted.get(state) != null) {
            findNavController().popBackStack()
            return
        }

        // request storage permissions
        if (state.requestStoragePermission.get(state) != null) {
            PermissionUtil.ensureStoragePermission(requireActivity())
        }

        // snackbar downloaded
        if (state.showSnackbar.get(state) == TaskDetailState.SnackbarType.DOWNLOAD_STARTED) {
            val message = getString(R.string.DOWNLOAD_STARTED)
            requireActivity().makeSnackbar(message, Snackbar.LENGTH_SHORT).show()
        }

        // open full screen image
        state.openImagesScreen.get(state)?.let {
            startActivity(FullscreenImageActivity.getStartIntent(
                requireContext(),
                it.selectedPosition,
                it.imageUrls,
                it.imageNames
            ))
        }

        // refresh
        state.error.get(state)?.let { ErrorHandler.handleError(requireActivity(), it) }
        binding.pullToRefreshLayout.isRefreshing = state.isRefreshing

        if (state.isLoading) {
            binding.progressBar.show()
        } else {
            binding.progressBar.hide()
        }

        // navigation
        state.navigateTo.get(state)?.let { navigateTo ->
            navigateTo.toIntent(requireContext(), networkEid)?.also {
                requireContext().startActivityOrInform(it)
            }
        }
    }

    private fun showRemoveTaskConfirmationDialog(model: TaskDetailUiModel) {
        val dialogFragment = DeleteTaskConfirmationDialogFragment()
        // Deletion runs only from the dialog's listener; the view model reports the result through
        // taskDeleted, which then pops this screen.
        dialogFragment.setListener { viewModel.deleteTask(networkEid, model.eid) }
        dialogFragment.show(childFragmentManager, DeleteTaskConfirmationDialogFragment.TAG)
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the same view model instance is returned again when the view
        // is recreated while the fragment lives.
        viewModel = ViewModelProvider(this, viewModelsFactory).get(TaskDetailViewModel::class.java)
    }

    private fun showEmptyView() {
        ViewUtils.setVisible(binding.containerLayout, false)
    }

    private fun showContentView() {
        ViewUtils.setVisible(binding.containerLayout, true)
    }

    private fun loadAvatar(view: ImageView, url: String?) {
        GlideApp.with(view).load(url).circleCrop().into(view)
    }

    private fun sendAnalyticsEventForTaskCompletion(isChecked: Boolean) {
        // Each toggle logs exactly one of two events, chosen by the new checked value.
        val event = when (isChecked) {
            true -> Event.SimpleEvent("[TM] Check a task")
            false -> Event.SimpleEvent("[TM] Uncheck a task")
        }
        analyticsWrapper.logEvent(event)
    }

    private fun sendAnalyticsEventForTaskDetailView() {
        analyticsWrapper.logEvent(Event.SimpleEvent("[TM] Detail view"))
    }
}
