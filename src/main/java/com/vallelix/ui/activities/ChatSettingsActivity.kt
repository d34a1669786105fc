/*
 * Shows a group chat's avatar, title and paged participant list, and lets the user rename the
 * chat, change its avatar and add participants. It works through ChatSettingsViewModel: user
 * actions call the view model, which emits a ChatSettingsState that onChanged applies to the
 * views. Navigation and error fields are read through get(state) and acted on only when they
 * return a value. An avatar change goes from camera or gallery to ImageCropperActivity and then to
 * an upload call. The camera's target file is kept in CaptureImageIntentHolder and saved across
 * recreation. Adding participants or renaming sets RESULT_OK for the caller.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.snackbar.Snackbar
import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.UserListAdapter
import com.vallelix.controller.adapter.delegates.UserAdapterDelegate
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.makeSnackbar
import com.vallelix.extensions.setVisible
import com.vallelix.feature.options.ChatImageUploadOptionsFragment
import com.vallelix.feature.options.ChatImageUploadOptionsFragment.ImageSelectionListener
import com.vallelix.feature.user.profile.UserActivity
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.Event
import com.vallelix.util.FileUtils
import com.vallelix.util.LoadMoreNestedListener
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.PermissionUtil
import com.vallelix.util.UiUtils
import com.vallelix.util.extra
import com.vallelix.util.helper.CaptureImageIntentHolder
import com.vallelix.viewmodel.chatsettings.ChatSettingsState
import com.vallelix.viewmodel.chatsettings.ChatSettingsViewModel
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivityChatSettingsBinding

/**
 * The activity observes its own view model state, and it receives the camera or gallery choice
 * from ChatImageUploadOptionsFragment.
 */
class ChatSettingsActivity : AppCompatActivity(), Observer<ChatSettingsState>, ImageSelectionListener {

    companion object {
        /**
         * onRequestPermissionsResult reacts only to this request code.
         */
        private const val PERMISSION_REQUEST_CAMERA_STORAGE = 201
        private const val REQUEST_IMAGE_SELECTION = 301
        private const val NETWORK_EID = "NETWORK_EID"
        private const val CONVERSATION_ID = "CONVERSATION_ID"
        const val REQUEST_SELECT_USERS = 100

        /**
         * The extra keys must match those read by the networkEid and chatEid delegates below.
         */
        fun newIntent(context: Context, networkEid: String, chatEid: String): Intent =
            Intent(context, ChatSettingsActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(CONVERSATION_ID, chatEid)
    }

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    @Inject
    lateinit var analyticsWrapper: AnalyticsWrapper

    private lateinit var binding: ActivityChatSettingsBinding
    /**
     * Holds the last edit flag applied by updateEditViewsVisibility, and onCreateOptionsMenu reads
     * it to choose between the done and edit items.
     */
    private var isInEditMode = false
    private lateinit var viewModel: ChatSettingsViewModel

    private val networkEid: String by extra(NETWORK_EID)
    private val chatEid: String by extra(CONVERSATION_ID)
    /**
     * Records the camera's destination file between launching the capture and receiving its
     * result.
     */
    private val captureIntentHolder = CaptureImageIntentHolder()

    private val adapter = DelegatableAdapter()
    /**
     * The offset is the number of rows already in the adapter, so with 20 participants shown the
     * next page starts at 20. The hasMore and isLoading flags are refreshed in onChanged.
     */
    private val loadMoreListener = LoadMoreNestedListener {
        viewModel.loadMoreParticipants(networkEid, chatEid, adapter.items.size)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before viewModelsFactory is used a few lines below.
        AndroidInjection.inject(this)
        binding = ActivityChatSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.CONVERSATION_GROUP_INFO)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbar)

        viewModel = ViewModelProvider(this, viewModelsFactory).get(ChatSettingsViewModel::class.java)
        viewModel.observeUiState(this, this)
        viewModel.loadData(networkEid, chatEid)

        // A click only logs the event and informs the view model. The actual navigation comes back
        // through navigateToUser in the next state.
        adapter.addDelegate(UserAdapterDelegate(UserListAdapter.ItemType.USERS, { user ->
            analyticsWrapper.logEvent(Event.SimpleEvent("[CHAT] View user profile", mapOf("Chat type" to "group")))
            viewModel.onUserClicked(networkEid, user.eid)
        }))

        binding.participantsRecyclerView.adapter = adapter
        binding.participantsRecyclerView.layoutManager = LinearLayoutManager(this)
        // Paging follows the scroll of the outer NestedScrollView, not the RecyclerView's own
        // scrolling.
        binding.nestedScrollView.setOnScrollChangeListener(loadMoreListener)

        binding.changeAvatarImageView.setOnClickListener {
            ChatImageUploadOptionsFragment
                .newInstance()
                .show(supportFragmentManager, "ChatImageUploadOptionsFragment")
        }
        binding.addParticipantsLabel.setOnClickListener {
            viewModel.onAddParticipantsClicked(networkEid, chatEid)
        }

        // Restoring the holder after recreation lets a pending camera result still find its
        // destination file.
        if (savedInstanceState != null) {
            captureIntentHolder.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        captureIntentHolder.saveState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chat_settings, menu)
        // These flags are re-evaluated whenever updateEditViewsVisibility calls
        // invalidateOptionsMenu.
        menu.findItem(R.id.done).isVisible = isInEditMode
        menu.findItem(R.id.edit).isVisible = !isInEditMode

        NetworkColorUtils.setMenuIconsTint(menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.done -> {
                handleEndEditMode()
                true
            }
            R.id.edit -> {
                // The views do not change here. They switch only when a state with isInEditMode
                // set arrives.
                viewModel.startEditMode()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onImageSourceSelected(option: ImageSelectionListener.Option) {
        when (option) {
            ImageSelectionListener.Option.CAMERA -> {
                // If this returns false, nothing is launched here. For
                // PERMISSION_REQUEST_CAMERA_STORAGE, onRequestPermissionsResult launches the
                // capture once the camera permission is present.
                if (PermissionUtil.ensureCameraPermission(this)) {
                    startActivityForResult(
                        captureIntentHolder.createCaptureIntent(this),
                        REQUEST_IMAGE_SELECTION
                    )
                }
            }
            // The picked image returns with FileUtils.CHOOSE_IMAGE_REQUEST_CODE and is forwarded
            // to the cropper in onActivityResult.
            ImageSelectionListener.Option.GALLERY ->
                FileUtils.dispatchChooseImageIntentWithResult(this)
            else -> {
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CAMERA_STORAGE) {
            // This checks the current permission state rather than reading grantResults.
            if (PermissionUtil.hasCameraPermission(this)) {
                PermissionUtil.showMessagePermissionGranted()
                startActivityForResult(
                    captureIntentHolder.createCaptureIntent(this),
                    REQUEST_IMAGE_SELECTION
                )
            } else {
                PermissionUtil.showMessagePermissionDenied()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On a failed or cancelled result, a cropper failure shows a snackbar. A cancelled capture
        // clears the holder so the stale file is not cropped later, and other request codes are
        // ignored.
        if (resultCode != Activity.RESULT_OK) {
            when (requestCode) {
                ImageCropperActivity.REQUEST_CODE ->
                    makeSnackbar(R.string.ERROR_NON_IMAGE, Snackbar.LENGTH_SHORT).show()
                REQUEST_IMAGE_SELECTION ->
                    captureIntentHolder.clear()
            }
            return
        }
        when (requestCode) {
            REQUEST_SELECT_USERS -> {
                // A missing extra becomes an empty list, which is still passed to addParticipants,
                // and RESULT_OK is still set.
                val selectedUsersEids = data?.getStringArrayListExtra("SELECTED_USERS_EIDS")
                    ?: emptyList()
                viewModel.addParticipants(networkEid, chatEid, selectedUsersEids)
                setResult(Activity.RESULT_OK)
            }
            // Cropped chat image
            ImageCropperActivity.REQUEST_CODE ->
                data?.data?.let { viewModel.uploadChatAvatar(it.toString(), networkEid, chatEid) }
            // Image picked from the gallery
            FileUtils.CHOOSE_IMAGE_REQUEST_CODE ->
                data?.data?.let {
                    // Gallery picks are not uploaded directly; they go through the cropper first,
                    // and the cropped result arrives under ImageCropperActivity.REQUEST_CODE.
                    startActivityForResult(
                        ImageCropperActivity.getStartIntentForChatImage(this, it.toString()),
                        ImageCropperActivity.REQUEST_CODE
                    )
                }
            REQUEST_IMAGE_SELECTION -> {
                // The path comes from the file recorded when the capture started. It is null if
                // the holder is empty, and then nothing is launched.
                val path = captureIntentHolder.destinationFile?.let { Uri.fromFile(it).toString() }
                if (path != null) {
                    startActivityForResult(
                        ImageCropperActivity.getStartIntentForChatImage(this, path),
                        ImageCropperActivity.REQUEST_CODE
                    )
                }
            }
        }
    }

    override fun onChanged(state: ChatSettingsState?) {
        // A null state is ignored and leaves the views as they are.
        state ?: return
        loadMoreListener.hasMore = state.hasMoreParticipants
        loadMoreListener.isLoading = state.isLoading

        // The avatar is reloaded on every emission: it is center-cropped first and then clipped to
        // a circle.
        GlideApp
            .with(this)
            .load(state.avatar)
            .centerCrop()
            .transform(CircleCrop())
            .into(binding.avatarImageView)

        binding.titleTextView.text = state.title
        binding.participantsCountTextView.text =
            getString(R.string.MESSAGE_INFO_GROUP_HEADER_SUBTITLE, state.participantsCount)

        // The whole list is replaced each time, and its size becomes the offset for the next page.
        adapter.setItems(state.participants)

        state.error.get(state)?.let { ErrorHandler.handleError(this, it) }

        state.navigateToUser.get(state)?.let {
            startActivity(UserActivity.getStartIntent(this, networkEid, it))
        }

        // An anonymized user gets a toast instead of a profile screen.
        if (state.blockNavigateToAnonymizedUser.get(state) != null) {
            Toast.makeText(this, R.string.CONVERSATION_DELETED_USER_BANNER, Toast.LENGTH_SHORT).show()
        }

        // The value is the set of already selected eids, which is passed so SelectUsersActivity
        // starts with them preselected.
        state.navigateToAddParticipants.get(state)?.let {
            startActivityForResult(
                SelectUsersActivity.newIntent(
                    context = this,
                    networkEid = networkEid,
                    selectedEids = it,
                    title = getString(R.string.ADD_PARTICIPANTS),
                    searchHint = getString(R.string.SEARCH_FOR_PARTICIPANTS)
                ),
                REQUEST_SELECT_USERS
            )
        }

        // This runs last, after titleTextView holds the current title, so entering edit mode seeds
        // the edit text with that title.
        updateEditViewsVisibility(state.isInEditMode)
    }

    private fun handleEndEditMode() {
        // Surrounding spaces are trimmed, so "  Team " becomes "Team", and input made only of
        // spaces counts as empty.
        val newTitle = binding.titleEditText.text.trim().toString()
        when {
            newTitle.isEmpty() -> {
                // Show error and do nothing
                AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setMessage(R.string.ERROR_EMPTY_CONVERSATION_TITLE)
                    .setPositiveButton(R.string.ALERTVIEW_BUTTON_OK, null)
                    .create()
                    .show()
            }
            // A title equal to the displayed one ends edit mode without a save request and without
            // setting RESULT_OK.
            newTitle == binding.titleTextView.text.toString() -> viewModel.endEditModeWithoutChanges()
            else -> {
                // The new title is shown at once, before the view model's next state arrives.
                binding.titleTextView.text = newTitle
                viewModel.endEditMode(networkEid, chatEid, newTitle)
                setResult(Activity.RESULT_OK)
            }
        }
    }

    private fun updateEditViewsVisibility(isInEditMode: Boolean) {
        // Repeated emissions with the same flag return early. Without this, every state update
        // would reset the edit text and the keyboard.
        val isChangedState = this.isInEditMode != isInEditMode
        this.isInEditMode = isInEditMode
        if (!isChangedState) {
            return
        }

        invalidateOptionsMenu()
        if (!isInEditMode) {
            UiUtils.hideSoftKeyboard(this)
        }
        binding.run {
            changeAvatarImageView.setVisible(isInEditMode)
            titleTextView.setVisible(!isInEditMode)
            titleEditText.setVisible(isInEditMode)
            if (isInEditMode) {
                titleEditText.setText(titleTextView.text)
                // The cursor is placed at the end of the copied title, or at 0 if it is null.
                titleEditText.setSelection(titleTextView.text?.length ?: 0)
                UiUtils.showSoftKeyboard(this@ChatSettingsActivity, titleEditText)
            }
        }
    }
}
