/*
 * Drives a screen that creates, duplicates or edits a task, chosen by the navigation argument's
 * operation. Title, description and deadline live in the views and in fields of the fragment.
 * Recipient, task type, attachment ids and progress status come back from the view model through
 * `onChanged` and the two recipient pickers. Attachments are picked or captured through the
 * observers made in `onCreate`, uploaded by the view model and rendered from its state. The create
 * menu item is re-evaluated whenever recipient, title or progress changes, and on send the
 * collected values go to `createTask` or `editTask`.
 */
package com.vallelix.ui.fragments.tasks

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.HorizontalComposeAttachmentDelegate
import com.vallelix.controller.adapter.delegates.VerticalComposeAttachmentDelegate
import com.vallelix.controller.recipient.RecipientViewHolder
import com.vallelix.extensions.DATE_FORMATTER_MONTH_DAY_YEAR
import com.vallelix.extensions.format
import com.vallelix.extensions.loadNetworkImageWithCropping
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.ui.activities.SelectRecipientActivity
import com.vallelix.ui.activities.SelectUsersActivity
import com.vallelix.usecase.IconStringProvider
import com.vallelix.usecase.StringProvider
import com.vallelix.util.AttachmentObserver
import com.vallelix.util.ImageUtils
import com.vallelix.util.NetworkColors
import com.vallelix.util.PermissionObserver
import com.vallelix.util.PermissionUtil
import com.vallelix.util.SharedStorageUtils
import com.vallelix.util.TypefaceUtils
import com.vallelix.util.UiUtils
import com.vallelix.viewmodel.ViewBindingDelegate
import com.vallelix.viewmodel.ViewLifecycleAwareDelegate
import com.vallelix.viewmodel.tasks.CreateTaskState
import com.vallelix.viewmodel.tasks.CreateTaskViewModel
import dagger.android.support.AndroidSupportInjection
import java.util.Calendar
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.FragmentTaskCreateBinding
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId

/**
 * Extra keys read from the result intents of the user and recipient selection screens; they must
 * match the keys those screens write.
 */
private const val RESULT_KEY_SELECTED_USER_EIDS = "SELECTED_USERS_EIDS"
private const val RESULT_KEY_RECIPIENT_EID = "RECIPIENT_EID"
private const val RESULT_KEY_RECIPIENT_NAME = "RECIPIENT_NAME"
private const val RESULT_KEY_RECIPIENT_ICON = "RECIPIENT_ICON_URL"

/**
 * The fragment is its own observer of the view model's state, so every state emission goes through
 * `onChanged`.
 */
class CreateTaskFragment : Fragment(), Observer<CreateTaskState> {

    /**
     * Handles the attachment popup menu, returning true for the four known items and false for any
     * other item. For the camera, the capture starts at once only when permission is already
     * granted; otherwise `observePermissionGrant` starts it after the user answers the permission
     * request.
     */
    private val menuCallBack =
        PopupMenu.OnMenuItemClickListener {
            when (it?.itemId) {
                R.id.action_take_photo -> {
                    with(requireActivity()) {
                        if (PermissionUtil.ensureCameraPermission(this, permissionObserver)) {
                            attachmentObserver.captureImage(ImageUtils.getCaptureImageUri(requireContext()))
                        }
                    }
                    true
                }

                R.id.action_add_image -> {
                    attachmentObserver.pickUpImage()
                    true
                }

                R.id.action_add_video -> {
                    attachmentObserver.pickUpVideo()
                    true
                }

                R.id.action_add_file -> {
                    attachmentObserver.pickUpFile()
                    true
                }

                else -> false
            }
        }

    /**
     * Injected in `onViewCreated`, not in `onAttach`. These fields, `viewModel` and `networkEid`
     * must not be read before then, so `onCreateView` only registers callbacks that use them
     * later.
     */
    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    @Inject
    lateinit var stringProvider: StringProvider

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    @Inject
    lateinit var iconStringProvider: IconStringProvider

    /**
     * Created together with the injection in `onViewCreated`.
     */
    private lateinit var viewModel: CreateTaskViewModel
    private lateinit var permissionObserver: PermissionObserver
    private lateinit var attachmentObserver: AttachmentObserver
    private lateinit var selectedRecipientLauncher: ActivityResultLauncher<Intent>
    private lateinit var selectedIndividualRecipientLauncher: ActivityResultLauncher<Intent>

    /**
     * Null until `onCreateOptionsMenu` runs; `updateSendMenuItem` does nothing while it is null.
     */
    private var createTaskMenuItem: MenuItem? = null
    /**
     * True whenever the latest state status is anything other than `CAN_CREATE`; while true,
     * sending is disabled.
     */
    private var taskOperationsInProgress = false
    /**
     * Filled from the view model state and only read when sending a duplicated task. `NONE` blocks
     * that send.
     */
    private var taskType: TaskType = TaskType.NONE
    /**
     * The id a new or duplicated task is assigned to. Null or empty keeps the create item
     * disabled.
     */
    private var taskRecipientId: String? = null
    /**
     * Null means no deadline. It is changed only through `setTaskDeadline`, so the deadline views
     * stay in step with it.
     */
    private var taskDeadline: LocalDateTime? = null
    /**
     * Mirrors `state.attachmentIds` on each state change and is passed as-is on send.
     */
    private var taskAttachmentIds: List<String> = emptyList()
    private val args: CreateTaskFragmentArgs by navArgs()
    private lateinit var networkEid: String

    private val imagesAdapter: DelegatableAdapter by ViewLifecycleAwareDelegate {
        DelegatableAdapter()
    }
    private val filesAdapter: DelegatableAdapter by ViewLifecycleAwareDelegate {
        DelegatableAdapter()
    }

    private val binding by ViewBindingDelegate(FragmentTaskCreateBinding::inflate)

    /**
     * Pops the screen if no network eid is stored, before any operation starts. In that case the
     * text watchers are never added.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // Injection and view model creation happen here, so state observation begins only once the
        // view exists.
        AndroidSupportInjection.inject(this)
        viewModel = ViewModelProvider(this, viewModelsFactory)[CreateTaskViewModel::class.java]
        viewModel.observeUiState(this, this)

        sharedStorageUtils.networkEid?.let {
            networkEid = it
        } ?: run {
            findNavController().popBackStack()
            return
        }

        // A new task can set its title immediately. Duplicate and edit first fetch the task, and
        // title and type arrive later through `onChanged`.
        when (val createTaskOperation = args.createTaskOperation) {
            is TaskOperation.Create -> {
                setTitle(createTaskOperation.taskType)
                initViewForTaskCreation(createTaskOperation.taskType)
            }

            is TaskOperation.Duplicate -> viewModel.fetchTaskDetailsForDuplication(
                networkEid,
                createTaskOperation.taskId
            )

            is TaskOperation.Edit -> viewModel.fetchTaskDetailsForEdit(
                networkEid,
                createTaskOperation.taskId
            )
        }

        viewModel.subscribeForUploads()

        // Both watchers only re-check the send item; the description is not part of the enable
        // rule, but editing it still triggers the check.
        binding.taskTitleEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(value: Editable?) {
                updateSendMenuItem()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) = Unit
        })

        binding.descriptionEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(value: Editable?) {
                updateSendMenuItem()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) = Unit
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both observers are built on the activity's result registry, and only once, when the
        // fragment is created; the attachment one keeps its pending request in this fragment's
        // saved state.
        permissionObserver = PermissionObserver(requireActivity().activityResultRegistry)
        attachmentObserver = AttachmentObserver(requireActivity().activityResultRegistry, savedStateRegistry)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both observers follow the fragment's lifecycle, which the constructor comments tie to
        // the activity result registry.
        lifecycle.addObserver(permissionObserver)
        lifecycle.addObserver(attachmentObserver)

        // Result launchers must be registered before the fragment is started; doing it here meets
        // that. They are unregistered in `onDestroy`.
        registerTaskDeadlineCallbacks()
        registerIndividualRecipientLauncher()
        registerSelectGroupRecipientLauncher()

        // Only a new task lets the user pick a recipient. For duplicate and edit no click listener
        // is set, and the recipient views are dimmed to show they are fixed.
        when (val createTaskOperation = args.createTaskOperation) {
            is TaskOperation.Create -> registerRecipientClickListeners(createTaskOperation.taskType)
            is TaskOperation.Duplicate -> updateEditTaskViewsOpacity()
            is TaskOperation.Edit -> updateEditTaskViewsOpacity()
        }

        initAttachmentsUi()
        observePermissionGrant()
        observeAttachmentSelection()

        return binding.root
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        inflater.inflate(R.menu.menu_create_task, menu)
        createTaskMenuItem = menu.findItem(R.id.createTask)
    }

    /**
     * Sends whatever is currently in the fields. A create or duplicate without a recipient, or a
     * duplicate whose type is still `NONE`, does nothing. Edit passes no recipient or type, so
     * those stay as fetched. Super's result is returned even when the item was handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.createTask) {
            when (val createTaskOperation = args.createTaskOperation) {
                is TaskOperation.Create -> {
                    taskRecipientId?.let {
                        viewModel.createTask(
                            networkEid,
                            it,
                            createTaskOperation.taskType.recipientType,
                            binding.taskTitleEditText.text.toString(),
                            createTaskOperation.taskType.type,
                            taskAttachmentIds,
                            taskDeadline,
                            binding.descriptionEditText.text.toString()
                        )
                    }
                }

                is TaskOperation.Duplicate -> {
                    taskRecipientId?.let {
                        if (taskType != TaskType.NONE) {
                            viewModel.createTask(
                                networkEid,
                                it,
                                taskType.recipientType,
                                binding.taskTitleEditText.text.toString(),
                                taskType.type,
                                taskAttachmentIds,
                                taskDeadline,
                                binding.descriptionEditText.text.toString()
                            )
                        }
                    }
                }

                is TaskOperation.Edit -> viewModel.editTask(
                    networkEid,
                    createTaskOperation.taskId,
                    taskDeadline,
                    binding.taskTitleEditText.text.toString(),
                    taskAttachmentIds,
                    binding.descriptionEditText.text.toString()
                )
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Pairs with the registrations in `onCreateView`.
     */
    override fun onDestroy() {
        super.onDestroy()
        selectedRecipientLauncher.unregister()
        selectedIndividualRecipientLauncher.unregister()
    }

    /**
     * A completed operation or a failed fetch closes the screen. Any other state refreshes the
     * views. For example, status `UPLOADING`-like values other than `CAN_CREATE` mark work in
     * progress and disable sending until a later state reports `CAN_CREATE` again.
     */
    override fun onChanged(state: CreateTaskState?) {
        state?.let { state ->
            if (state.status == CreateTaskState.Status.TASK_END_OPERATION_COMPLETED ||
                state.status == CreateTaskState.Status.ERROR_FETCHING_TASK
            ) {
                findNavController().popBackStack()
            } else {
                // A fetched user, from the individual picker or a loaded task, becomes the
                // recipient and replaces the placeholder group with the avatar and name.
                state.userModel?.let { userModel ->
                    setTaskRecipientId(userModel.eid)
                    binding.avatarImageView.target.loadNetworkImageWithCropping(userModel.avatarUrl)
                    binding.assignedToNameTextView.text = userModel.assignToText
                    binding.assignToGroup.isVisible = false
                    binding.assignToIdGroup.isVisible = true
                }

                taskType = state.taskType
                setTitle(state.taskType)
                taskAttachmentIds = state.attachmentIds
                setTaskOperationsInProgress(state.status != CreateTaskState.Status.CAN_CREATE)
                // Title, deadline and description are only written when the state carries a value
                // for them, so a state without them leaves the user's edits alone.
                state.editTaskTitle.get(state)?.let {
                    binding.taskTitleEditText.setText(it)
                }
                state.editTaskDeadLine.get(state)?.let {
                    // The deadline is stored as epoch milliseconds and shown in the device's zone.
                    // For example, 0 ms becomes 1970-01-01T01:00 in a UTC+1 zone.
                    val localDateTime: LocalDateTime = LocalDateTime.ofInstant(
                        Instant.ofEpochMilli(it.time),
                        ZoneId.systemDefault()
                    )
                    setTaskDeadline(localDateTime)
                }
                state.editTaskDescription.get(state)?.let {
                    binding.descriptionEditText.setText(it)
                }

                renderAttachments(state)
                updateMaxAttachmentsLayout(state)
            }
        }
    }

    /**
     * With a count of 5 and a maximum of 5, the attach button is hidden and the limit message
     * shows 5. At 4 of 5 the button shows and the message is hidden.
     */
    private fun updateMaxAttachmentsLayout(state: CreateTaskState) {
        val isMaxAttachmentsReached = state.attachmentCount >= state.maxAttachmentCount

        binding.attachImageButton.setVisible(!isMaxAttachmentsReached)
        binding.maxAttachmentTextView.setVisible(isMaxAttachmentsReached)

        if (isMaxAttachmentsReached) {
            binding.maxAttachmentTextView.text =
                getString(R.string.ATTACHMENT_LIMIT_MESSAGE, state.maxAttachmentCount.toString())
        }
    }

    /**
     * `NONE` leaves the current action bar title unchanged. The cast is safe-called, so a host
     * that is not an `AppCompatActivity` also leaves the title untouched.
     */
    private fun setTitle(type: TaskType) {
        val resId = when (type) {
            TaskType.INDIVIDUAL -> R.string.CREATE_INDIVIDUAL_TASK
            TaskType.SHARED -> R.string.CREATE_SHARED_TASK
            TaskType.SPLIT -> R.string.CREATE_SPLIT_TASK
            TaskType.NONE -> null
        }
        resId?.let { (requireActivity() as? AppCompatActivity)?.supportActionBar?.setTitle(it) }
    }

    /**
     * An individual task shows the user row at once and asks the view model to load data, which
     * reaches the row through `state.userModel`. Other types show the group placeholder, which
     * uses the users icon font tinted with the network toolbar color.
     */
    private fun initViewForTaskCreation(type: TaskType) {
        if (type == TaskType.INDIVIDUAL) {
            binding.assignToIdGroup.isVisible = true
            viewModel.loadData()
        } else {
            binding.assignToGroup.isVisible = true
            binding.iconTextView.apply {
                isVisible = true
                text = iconStringProvider.users
                typeface = TypefaceUtils.getTypefaceAwesome(activity)
                backgroundTintList =
                    ColorStateList.valueOf(NetworkColors.getInstance().toolbarBgColor)
            }
        }
    }

    /**
     * Images and videos go in a horizontal list and files in a vertical one. Removing an item in
     * either list asks the view model to delete that upload, and the lists change when the next
     * state arrives.
     */
    private fun initAttachmentsUi() {
        imagesAdapter.addDelegate(HorizontalComposeAttachmentDelegate { attachmentModel ->
            viewModel.deleteUpload(networkEid, attachmentModel.id.toLong())
        })
        filesAdapter.addDelegate(VerticalComposeAttachmentDelegate { attachmentModel ->
            viewModel.deleteUpload(networkEid, attachmentModel.id.toLong())
        })
        binding.imagesRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.filesRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.imagesRecyclerView.adapter = imagesAdapter
        binding.filesRecyclerView.adapter = filesAdapter
    }

    /**
     * Each list is diffed against what its adapter currently holds, so only changed rows are
     * rebound. The popup menu is rebuilt on every render, anchored to the attach button.
     */
    private fun renderAttachments(state: CreateTaskState) {
        imagesAdapter.setItemsWithDiffs(state.imagesAndVideos,
            CommonDiffUtilCallback(imagesAdapter.items, state.imagesAndVideos))
        filesAdapter.setItemsWithDiffs(state.files,
            CommonDiffUtilCallback(filesAdapter.items, state.files))
        initAttachmentsPopupMenu()
    }

    private fun initAttachmentsPopupMenu() {
        UiUtils.createPopupMenu(
            requireActivity(),
            R.menu.menu_attachments_message_update,
            binding.attachImageButton,
            menuCallBack
        )
    }

    /**
     * A missing camera entry counts as denied. The permission is also re-checked before capturing,
     * and both must agree.
     */
    private fun observePermissionGrant() {
        permissionObserver.permissionResult.observe(viewLifecycleOwner) { result ->
            if ((result[Manifest.permission.CAMERA] ?: false) &&
                PermissionUtil.hasCameraPermission(activity)
            ) {
                attachmentObserver.captureImage(ImageUtils.getCaptureImageUri(requireContext()))
            }
        }
    }

    /**
     * Only image and video requests keep their own type; every other request type is uploaded as
     * "file".
     */
    private fun observeAttachmentSelection() {
        attachmentObserver.attachmentResult.observe(viewLifecycleOwner) { attachment ->
            val type = when (attachment.requestType) {
                AttachmentObserver.REQUEST_TYPE_IMAGE -> "image"
                AttachmentObserver.REQUEST_TYPE_VIDEO -> "video"
                else -> "file"
            }
            viewModel.uploadFile(
                attachment.uri.toString(),
                networkEid,
                type
            )
        }
    }

    /**
     * The selection screen returns a list of eids, of which only the first is used. The chosen
     * user is then fetched and applied through `onChanged`, not here.
     */
    private fun registerIndividualRecipientLauncher() {
        selectedIndividualRecipientLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                activityResult.data?.let { result ->
                    val userEid = result.getStringArrayListExtra(RESULT_KEY_SELECTED_USER_EIDS)
                        ?.firstOrNull()
                    userEid?.let { eid -> viewModel.fetchSelectedUser(networkEid, eid) }
                }
            }
        }
    }

    /**
     * The recipient is applied straight from the result. A missing eid sets it to null and
     * disables sending. A blank icon keeps whatever image the avatar view already shows.
     */
    private fun registerSelectGroupRecipientLauncher() {
        selectedRecipientLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    activityResult.data?.let { resultIntent ->
                        setTaskRecipientId(resultIntent.getStringExtra(RESULT_KEY_RECIPIENT_EID))
                        val recipientName = resultIntent.getStringExtra(RESULT_KEY_RECIPIENT_NAME)
                        val recipientIcon = resultIntent.getStringExtra(RESULT_KEY_RECIPIENT_ICON)
                        binding.assignedToNameTextView.text = recipientName

                        if (!recipientIcon.isNullOrBlank()) {
                            binding.avatarImageView.target.loadNetworkImageWithCropping(recipientIcon)
                        }
                        binding.assignToGroup.isVisible = false
                        binding.assignToIdGroup.isVisible = true
                    }
                }
            }
    }

    private fun openSelectUserScreen() {
        val intent = SelectUsersActivity.newIntent(
            requireContext(),
            networkEid,
            emptyList(),
            emptyList(),
            0,
            getString(R.string.TASKS_ASSIGN_TO_TITLE),
            null,
            false
        )
        selectedIndividualRecipientLauncher.launch(intent)
    }

    private fun openSelectGroupRecipientScreen() {
        val intent =
            SelectRecipientActivity.getStartIntent(
                requireContext(),
                networkEid,
                MessageModel.Type.TASK.type,
                listOf(RecipientViewHolder.Type.NETWORK.recipientType),
                getString(R.string.TASKS_ASSIGN_TO_TITLE)
            )
        selectedRecipientLauncher.launch(intent)
    }

    /**
     * Example: recipient "abc", title "Fix pump" and no work in progress give an enabled item. An
     * empty title, or a null or empty recipient, disables it.
     */
    private fun updateSendMenuItem() {
        createTaskMenuItem?.run {
            isEnabled = taskRecipientId.isNullOrEmpty().not() &&
                    binding.taskTitleEditText.length() > 0 && !taskOperationsInProgress
        }
    }

    /**
     * Without a deadline, only the "select due date" prompt shows. With one, the date, time and
     * clear button show, and the time follows the device's 12- or 24-hour setting.
     */
    private fun updateTaskDeadlineLayouts(dateTime: LocalDateTime?) {
        val noDate = dateTime == null
        binding.dueDateSelectionTextView.setVisible(noDate)
        binding.dueDateDateTextView.setVisible(!noDate)
        binding.dueDateTimeTextView.setVisible(!noDate)
        binding.dateSelectionClearButton.setVisible(!noDate)

        dateTime?.let {
            binding.dueDateDateTextView.text = it.format(DATE_FORMATTER_MONTH_DAY_YEAR)
            binding.dueDateTimeTextView.text = it.toLocalTime()
                .format(DateFormat.is24HourFormat(context))
        }
    }

    /**
     * Each setter below stores its value and then refreshes the views that depend on it.
     */
    private fun setTaskRecipientId(taskRecipientId: String?) {
        this.taskRecipientId = taskRecipientId
        updateSendMenuItem()
    }

    private fun setTaskOperationsInProgress(taskOperationsInProgress: Boolean) {
        this.taskOperationsInProgress = taskOperationsInProgress
        updateSendMenuItem()
    }

    private fun setTaskDeadline(taskDeadline: LocalDateTime?) {
        this.taskDeadline = taskDeadline
        updateTaskDeadlineLayouts(taskDeadline)
    }

    /**
     * The time field is only visible when a deadline exists, so the time picker is normally
     * reached with a deadline set.
     */
    private fun registerTaskDeadlineCallbacks() {
        binding.dueDateSelectionTextView.setOnClickListener { openDatePicker() }
        binding.dateSelectionClearButton.setOnClickListener { setTaskDeadline(null) }
        binding.dueDateDateTextView.setOnClickListener { openDatePicker() }
        binding.dueDateTimeTextView.setOnClickListener { openTimePicker() }
    }

    /**
     * The picker opens on the current deadline or today, and days before now cannot be chosen. An
     * existing deadline keeps its time and only changes date; a new one gets 23:59. The picker's
     * months start at 0, hence the +1 and -1: choosing index 2 yields March.
     */
    private fun openDatePicker() {
        val fallbackDate = taskDeadline ?: LocalDateTime.now()
        val dialog = DatePickerDialog(
            requireContext(),
            R.style.DatePickerTheme,
            { _, year, month, dayOfMonth ->
                val localDateTime =
                    taskDeadline?.withYear(year)?.withMonth(month + 1)?.withDayOfMonth(dayOfMonth)
                        ?: LocalDateTime.of(year, month + 1, dayOfMonth, 23, 59)
                setTaskDeadline(localDateTime)
            },
            fallbackDate.year,
            fallbackDate.monthValue - 1,
            fallbackDate.dayOfMonth
        )
        dialog.datePicker.minDate = Calendar.getInstance().timeInMillis
        dialog.show()
    }

    private fun openTimePicker() {
        // With no deadline the picker starts at 00:00. The callback then produces null, so the
        // deadline stays unset.
        val localTime = taskDeadline?.toLocalTime() ?: LocalTime.of(0, 0)
        TimePickerDialog(
            requireContext(),
            R.style.DatePickerTheme,
            { _, hour, minute ->
                setTaskDeadline(
                    taskDeadline?.withHour(hour)?.withMinute(minute)
                )
            },
            localTime.hour,
            localTime.minute,
            DateFormat.is24HourFormat(context)
        ).show()
    }

    /**
     * The task type chooses the picker: individual tasks use the user selection screen, and all
     * other types use the recipient selection screen limited to network recipients.
     */
    private fun registerRecipientClickListeners(taskType: TaskType) {
        binding.recipientSelectionContainer.setOnClickListener {
            if (taskType == TaskType.INDIVIDUAL) {
                openSelectUserScreen()
            } else {
                openSelectGroupRecipientScreen()
            }
        }
    }

    /**
     * Half opacity marks the recipient as fixed for duplicate and edit, where no click listener is
     * attached.
     */
    private fun updateEditTaskViewsOpacity() {
        val alpha = 0.5F
        binding.avatarImageView.alpha = alpha
        binding.assignedToNameTextView.alpha = alpha
    }
}
