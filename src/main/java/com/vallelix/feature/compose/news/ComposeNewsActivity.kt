/*
 * Hosts the screen for writing a news item and sending it to a recipient. It hands title, body,
 * switch, menu and recipient input to ComposeNewsViewModel, and draws what comes back on two
 * channels: lasting UI state in onChanged, and UI events in onEventChanged. Those events open
 * pickers, the camera, the image cropper, recipient selection, option sheets and dialogs. Their
 * results return through onActivityResult or onRequestPermissionsResult, keyed by the request
 * codes in the companion, and go back to the view model as URI strings. When the view model
 * reports success, the activity returns RESULT_OK with the time-until-available and has-video
 * extras and finishes.
 */
package com.vallelix.feature.compose.news

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.HorizontalComposeAttachmentDelegate
import com.vallelix.controller.adapter.delegates.VerticalComposeAttachmentDelegate
import com.vallelix.controller.recipient.RecipientViewHolder
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.setVisible
import com.vallelix.feature.options.AttachmentOption
import com.vallelix.feature.options.AttachmentsOptionsFragment
import com.vallelix.feature.options.NewsCoverOptionsFragment
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.ui.activities.ImageCropperActivity
import com.vallelix.ui.activities.SelectRecipientActivity
import com.vallelix.ui.event.EventObserver
import com.vallelix.ui.state.composenews.ComposeNewsUiEvent
import com.vallelix.ui.state.composenews.ComposeNewsUiState
import com.vallelix.util.FileUtils
import com.vallelix.util.ImageUtils
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.NetworkColors
import com.vallelix.util.PermissionUtil
import com.vallelix.util.UiUtils
import com.vallelix.util.helper.CaptureImageIntentHolder
import com.vallelix.util.helper.SimpleTextWatcher
import com.vallelix.util.unsafeLazy
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivityComposeNewsBinding

/**
 * Also acts as the state observer and as the listener for both option sheets, so a choice made in
 * either sheet comes back here and is passed on to the view model.
 */
class ComposeNewsActivity :
    AppCompatActivity(),
    Observer<ComposeNewsUiState>,
    AttachmentsOptionsFragment.Listener,
    NewsCoverOptionsFragment.Listener {

    /**
     * Filled by AndroidInjection.inject at the start of onCreate; it must be set before the
     * ViewModelProvider call builds composeNewsViewModel.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Set in onCreate only after the click listeners, text watchers and adapter delegates are
     * wired. Those lambdas read it when they fire, not when they are created, so none may fire
     * before the view model is assigned.
     */
    private lateinit var composeNewsViewModel: ComposeNewsViewModel

    /**
     * Stays null until onCreateOptionsMenu runs. setSendButtonEnabled uses safe calls, so an
     * enable or disable that arrives before the menu exists has no effect on the button.
     */
    private var sendMenuItem: MenuItem? = null

    /**
     * Images use a horizontal strip, while files use a vertical list in filesAdapter. A video is
     * not placed in either list; it is drawn in its own videoViews block.
     */
    private val imagesAdapter = DelegatableAdapter()
    private val filesAdapter = DelegatableAdapter()

    /**
     * Read lazily from the launching intent built by newNewsIntent. It is null if the extra is
     * missing, and startRecipientSelectionActivity asserts it non-null.
     */
    private val networkEid by unsafeLazy { intent.getStringExtra(NETWORK_EID) }
    private val recipientEid by unsafeLazy { intent.getStringExtra(RECIPIENT_EID) }
    /**
     * Defaults to false when the extra is absent. When true, the recipient cannot be removed or
     * re-picked.
     */
    private val isSingleRecipient by unsafeLazy { intent.getBooleanExtra(IS_SINGLE_RECIPIENT, false) }
    /**
     * Keeps the destination file of an attachment photo between launching the camera and receiving
     * its result. Its state is written in onSaveInstanceState and read back in onCreate, so the
     * file is still known if the activity is recreated while the camera is open.
     */
    private val captureIntentHolder = CaptureImageIntentHolder()

    /**
     * Sends view model events to onEventChanged. This is separate from the state stream that
     * onChanged handles.
     */
    private val eventObserver = EventObserver<ComposeNewsUiEvent> { events -> onEventChanged(events) }

    private lateinit var binding: ActivityComposeNewsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so viewModelFactory is ready before anything else
        // in onCreate needs it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = ActivityComposeNewsBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbar)

        binding.coverImageButton.setOnClickListener {
            composeNewsViewModel.onCoverImageButtonClicked()
        }
        // Tints the cover button with the same foreground colour the toolbar uses.
        binding.coverImageButton.drawable.setTint(NetworkColors.getInstance().getDefaultToolbarFgColor())

        // In single-recipient mode the remove drawable is cleared and neither click listener is
        // attached. onChanged also keeps the text view non-clickable in that mode.
        if (isSingleRecipient) {
            binding.recipientSelectionButton.setCompoundDrawables(null, null, null, null)
        } else {
            binding.recipientSelectionButton.setOnClickListener {
                composeNewsViewModel.onRemoveRecipientClicked()
            }

            binding.recipientSelectionTextView.setOnClickListener {
                composeNewsViewModel.onSelectRecipientClicked()
            }
        }

        binding.swipeRefreshLayout.isEnabled = false

        // The watchers report only later edits. The text already in each field is pushed
        // separately once the view model exists.
        binding.titleEditText.addTextChangedListener(object : SimpleTextWatcher {
            override fun afterTextChanged(editable: Editable) {
                composeNewsViewModel.onTitleTextChanged(editable.toString())
            }
        })
        binding.bodyEditText.addTextChangedListener(object : SimpleTextWatcher {
            override fun afterTextChanged(editable: Editable) {
                composeNewsViewModel.onBodyTextChanged(editable.toString())
            }
        })
        binding.commentsSwitch.setOnCheckedChangeListener { _, isChecked ->
            composeNewsViewModel.onIsCommentableChanged(isChecked)
        }
        binding.acknowledgeableSwitch.setOnCheckedChangeListener { _, isChecked ->
            composeNewsViewModel.onIsAcknowledgeableChanged(isChecked)
        }

        // Runs before the view model is created. This works only because the delete lambdas touch
        // composeNewsViewModel when clicked, not here.
        initAttachmentsUi()

        composeNewsViewModel = ViewModelProvider(this, viewModelFactory).get(ComposeNewsViewModel::class.java)
        // The activity is both the lifecycle owner and the state observer, so updates stop when it
        // is destroyed.
        composeNewsViewModel.observeUiState(this, this)
        composeNewsViewModel.observeEvents(this, eventObserver)

        // The intent values go in first, then the current field and switch values, so the view
        // model starts from what the views already show rather than waiting for an edit.
        composeNewsViewModel.initialize(networkEid, recipientEid, isSingleRecipient)
        composeNewsViewModel.onTitleTextChanged(binding.titleEditText.text.toString())
        composeNewsViewModel.onBodyTextChanged(binding.bodyEditText.text.toString())
        composeNewsViewModel.onIsCommentableChanged(binding.commentsSwitch.isChecked)

        // A bundle exists only when the activity is recreated; a fresh launch has no capture file
        // to restore.
        if (savedInstanceState != null) {
            captureIntentHolder.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        captureIntentHolder.saveState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.compose_news_menu, menu)
        NetworkColorUtils.setMenuIconsTint(menu)
        sendMenuItem = menu.findItem(R.id.send)
        // Tells the view model that sendMenuItem now exists, so a send-button state set from here
        // on can reach the real menu item.
        composeNewsViewModel.onOptionsMenuCreated()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The keyboard is hidden before any item is handled, including Up.
        UiUtils.hideSoftKeyboard(this)

        return when (item.itemId) {
            android.R.id.home -> {
                // Up finishes at once and does not go through onBackPressed, so the view model is
                // not asked whether a draft should be kept.
                finish()
                true
            }
            R.id.attach -> {
                composeNewsViewModel.onAttachmentsButtonClicked()
                true
            }
            R.id.send -> {
                composeNewsViewModel.onSendClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Dispatches on request code. Attachment results become uploadFile calls whose last argument
     * is the kind: "image", "video", or null for a generic file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            CAPTURE_IMAGE_REQUEST_CODE -> {
                // A cancelled or failed capture clears the held file, so a later result cannot
                // upload a stale path.
                if (resultCode != RESULT_OK) {
                    captureIntentHolder.clear()
                    return
                }

                captureIntentHolder
                    .destinationFile
                    ?.let { Uri.fromFile(it).toString() }
                    ?.let {
                        composeNewsViewModel.uploadFile(it, networkEid, "image")
                    }
            }

            CHOOSE_FILE_REQUEST_CODE -> {
                // A missing URI returns before resultCode is checked; either way nothing is
                // uploaded.
                val uri = intent?.data ?: return
                if (resultCode != RESULT_OK) return
                composeNewsViewModel.uploadFile(uri.toString(), networkEid, null)
            }

            CHOOSE_IMAGE_REQUEST_CODE -> {
                val uri = intent?.data ?: return
                if (resultCode != RESULT_OK) return
                composeNewsViewModel.uploadFile(uri.toString(), networkEid, "image")
            }

            CHOOSE_VIDEO_REQUEST_CODE -> {
                val uri = intent?.data ?: return
                if (resultCode != RESULT_OK) return
                composeNewsViewModel.uploadFile(uri.toString(), networkEid, "video")
            }

            RECIPIENT_REQUEST_CODE -> {
                // Needs RESULT_OK, an intent and RECIPIENT_EID. The group type int indexes
                // RecipientViewHolder.Type, with 0 when absent giving the first constant. That
                // constant's recipientType string is uppercased and must exactly match a
                // RecipientModel.Type name, or valueOf throws IllegalArgumentException.
                if (resultCode == RESULT_OK && intent != null && intent.hasExtra(RECIPIENT_EID)) {
                    // The non-null assertion follows the hasExtra check in the condition above.
                    val recipientEid = intent.getStringExtra(RECIPIENT_EID)!!
                    val name = intent.getStringExtra(RECIPIENT_NAME)
                    val parentName = intent.getStringExtra(RECIPIENT_PARENT_NAME)
                    val type = RecipientViewHolder.Type.values()[intent.getIntExtra(RECIPIENT_GROUP_TYPE, 0)].recipientType
                    val selectedRecipient = RecipientModel(recipientEid, RecipientModel.Type.valueOf(type.uppercase()), name, parentName, false)
                    composeNewsViewModel.onRecipientSelected(selectedRecipient)
                } else if (resultCode == RESULT_CANCELED && intent != null) {
                    composeNewsViewModel.onRecipientSelectedWithException(
                        intent.getSerializableExtra(RECIPIENT_ERROR)
                    )
                }
            }

            CAPTURE_IMAGE_FOR_COVER_REQUEST_CODE -> {
                if (resultCode == RESULT_OK) {
                    // The target file was already handed over in startCaptureCoverImageActivity,
                    // so only the success signal is sent here.
                    composeNewsViewModel.onCoverImageCaptured()
                }
            }

            SELECT_IMAGE_FOR_COVER_REQUEST_CODE -> {
                if (resultCode != RESULT_OK) return
                val uri = intent?.data ?: return
                // The cropper is not opened here; it opens when the view model later emits
                // OpenImageCropper.
                composeNewsViewModel.onCoverImageSelected(uri.toString())
            }

            CROP_IMAGE_REQUEST_CODE -> {
                // The cropped image URI is taken from the result intent's data; if there is none,
                // nothing is forwarded.
                if (resultCode == RESULT_OK && intent != null) {
                    intent.data?.let {
                        composeNewsViewModel.onCoverImageCropped(it.toString())
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // The granted-or-denied message is shown in both cases. The capture is started only if
            // the camera permission is now held, and it uses the same holder and request code as
            // tryCaptureImageAttachment.
            ASK_CAMERA_PERMISSION_FOR_ATTACHMENT_REQUEST_CODE -> {
                PermissionUtil.showMessagePermissionGrantedOrDenied(this)
                if (PermissionUtil.hasCameraPermission(this)) {
                    val intent = captureIntentHolder.createCaptureIntent(this)
                    startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE)
                }
            }

            // The same check guards the cover path, which resumes at
            // startCaptureCoverImageActivity so the captured file is registered with the view
            // model.
            ASK_CAMERA_PERMISSION_FOR_COVER_REQUEST_CODE -> {
                PermissionUtil.showMessagePermissionGrantedOrDenied(this)
                if (PermissionUtil.hasCameraPermission(this)) {
                    startCaptureCoverImageActivity()
                }
            }

            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * @see composeNewsViewModel.onBackPressed
     */
    override fun onBackPressed() {
        // If the view model returns true, the back press is consumed and the screen stays open.
        // Otherwise the default back behaviour runs.
        if (!composeNewsViewModel.onBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * VideoGallery is matched with a type check, while the other three options are compared as
     * single values.
     */
    override fun onAttachmentOptionSelected(option: AttachmentOption) {
        when (option) {
            AttachmentOption.ImageCamera -> composeNewsViewModel.onCaptureImageAttachmentClicked()
            AttachmentOption.ImageGallery -> composeNewsViewModel.onSelectImageAttachmentClicked()
            AttachmentOption.Attachment -> composeNewsViewModel.onAddAttachmentClicked()
            is AttachmentOption.VideoGallery -> composeNewsViewModel.onSelectVideoAttachmentClicked()
        }
    }

    override fun onNewsCoverOptionSelected(option: NewsCoverOptionsFragment.Listener.CoverOption) {
        when (option) {
            NewsCoverOptionsFragment.Listener.CoverOption.CAMERA -> composeNewsViewModel.onCaptureCoverImageClicked()
            NewsCoverOptionsFragment.Listener.CoverOption.GALLERY -> composeNewsViewModel.onSelectCoverImageClicked()
            NewsCoverOptionsFragment.Listener.CoverOption.DELETE -> composeNewsViewModel.onDeleteCoverImageClicked()
        }
    }

    /**
     * Each adapter gets one delegate, whose delete callback removes that attachment through the
     * view model.
     */
    private fun initAttachmentsUi() {
        binding.imagesRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.filesRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        imagesAdapter.addDelegate(
            HorizontalComposeAttachmentDelegate(onDeleteClicked = { composeNewsViewModel.deleteAttachment(it) })
        )
        filesAdapter.addDelegate(
            VerticalComposeAttachmentDelegate(onDeleteClicked = { composeNewsViewModel.deleteAttachment(it) })
        )
        binding.imagesRecyclerView.adapter = imagesAdapter
        binding.filesRecyclerView.adapter = filesAdapter
    }

    /**
     * "Continue" only dismisses the dialog. "Discard" calls the superclass onBackPressed directly,
     * skipping this class's override so the view model is not asked again.
     */
    private fun showDiscardMessageDialog() {
        val dialogBuilder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        dialogBuilder.setTitle(getString(R.string.COMPOSE_MESSAGE_DISCARD_TITLE))
        dialogBuilder.setMessage(getString(R.string.COMPOSE_MESSAGE_DISCARD_CONFIRMATION))
        dialogBuilder.setPositiveButton(getString(R.string.COMPOSE_MESSAGE_CONTINUE_BUTTON), null)
        dialogBuilder.setNegativeButton(getString(R.string.DISCARD_BUTTON)) { _, _ -> super@ComposeNewsActivity.onBackPressed() }

        val dialog = dialogBuilder.create()
        dialog.show()
    }

    /**
     * Cancelling only dismisses the dialog. The cover is removed only after
     * onDeleteCoverImageConfirmed.
     */
    private fun showDeleteCoverImageDialog() {
        val dialogBuilder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        dialogBuilder.setTitle(getString(R.string.NEWS_COMPOSE_OPTION_REMOVE_COVER))
        dialogBuilder.setMessage(getString(R.string.NEWS_COMPOSE_EMPTY_COVER_WARNING))
        dialogBuilder.setPositiveButton(getString(R.string.ACTION_DELETE)) { _, _ ->
            composeNewsViewModel.onDeleteCoverImageConfirmed()
        }
        dialogBuilder.setNegativeButton(getString(R.string.ACTION_CANCEL), null)

        val dialog = dialogBuilder.create()
        dialog.show()
    }

    /**
     * The alpha range is 0 to 255, so 130 gives about 51% opacity while the button is disabled.
     */
    private fun setSendButtonEnabled(isEnabled: Boolean) {
        sendMenuItem?.isEnabled = isEnabled
        // Dim the icon while the button is disabled
        sendMenuItem?.icon?.alpha = if (isEnabled) 255 else 130
    }

    /**
     * Each recipient state sets the button text and visibility together with whether the text view
     * can be tapped. Tapping the text view opens recipient selection.
     */
    override fun onChanged(uiState: ComposeNewsUiState) {
        when (uiState) {
            is ComposeNewsUiState.Recipient -> {
                binding.recipientSelectionButton.text = uiState.name
                binding.recipientSelectionButton.setVisible(true)
                binding.recipientSelectionTextView.text = null
                binding.recipientSelectionTextView.isClickable = !uiState.isSingleRecipient
            }
            is ComposeNewsUiState.RecipientWithParent -> {
                // Joins the parent name and the recipient name in that order through the
                // HYPHENATED_TERM format string.
                binding.recipientSelectionButton.text = getString(
                    R.string.HYPHENATED_TERM,
                    uiState.parentName,
                    uiState.name
                )
                binding.recipientSelectionButton.setVisible(true)
                binding.recipientSelectionTextView.text = null
                binding.recipientSelectionTextView.isClickable = !uiState.isSingleRecipient
            }
            is ComposeNewsUiState.RecipientEmpty -> {
                binding.recipientSelectionButton.text = null
                binding.recipientSelectionButton.setVisible(true)
                binding.recipientSelectionTextView.text = null
                binding.recipientSelectionTextView.isClickable = !uiState.isSingleRecipient
            }

            is ComposeNewsUiState.RecipientRemoved -> {
                // After removal the text view is always clickable, so a new recipient can be
                // picked even in single-recipient mode.
                binding.recipientSelectionButton.setVisible(false)
                binding.recipientSelectionTextView.setText(R.string.COMPOSE_NO_RECIPIENT_SELECTED)
                binding.recipientSelectionTextView.isClickable = true
            }

            is ComposeNewsUiState.RecipientNotAvailable -> {
                // With no recipients available, the text view can never be tapped.
                binding.recipientSelectionButton.setVisible(false)
                binding.recipientSelectionTextView.setText(R.string.COMPOSE_MESSAGE_NO_RECIPIENTS_TO_POST)
                binding.recipientSelectionTextView.isClickable = false
            }

            is ComposeNewsUiState.ShowCoverImage -> {
                // On failure the error placeholder is centred without cropping. On success the
                // image is cropped to fill the view when a URL was given, and centred otherwise.
                // Both callbacks return false, so Glide still puts the resource or the error
                // drawable into the view itself.
                GlideApp.with(this)
                    .load(uiState.coverImageUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            binding.coverImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            binding.coverImageView.scaleType =
                                if (uiState.coverImageUrl != null) {
                                    ImageView.ScaleType.CENTER_CROP
                                } else {
                                    ImageView.ScaleType.CENTER_INSIDE
                                }
                            return false
                        }
                    })
                    .error(R.drawable.news_inset_image_placeholder)
                    .into(binding.coverImageView)
            }

            is ComposeNewsUiState.Acknowledgeable -> {
                // The switch, its divider and its label are shown or hidden together.
                binding.acknowledgeableSwitch.setVisible(uiState.isAcknowledgeable)
                binding.acknowledgeableDivider.root.setVisible(uiState.isAcknowledgeable)
                binding.acknowledgeableTextView.setVisible(uiState.isAcknowledgeable)
            }
        }
    }

    /**
     * Turns each view model event into navigation, a sheet, a dialog, a toast or a view update.
     */
    private fun onEventChanged(event: ComposeNewsUiEvent) {
        when (event) {
            is ComposeNewsUiEvent.OpenRecipientsList -> startRecipientSelectionActivity(networkEid)
            is ComposeNewsUiEvent.ShowAttachmentsMenu -> {
                AttachmentsOptionsFragment
                    .newInstance(event.options)
                    .show(supportFragmentManager, AttachmentsOptionsFragment::class.java.simpleName)
            }
            is ComposeNewsUiEvent.ShowCoverImageMenu -> {
                NewsCoverOptionsFragment
                    .newInstance(event.isDeleteEnabled)
                    .show(supportFragmentManager, NewsCoverOptionsFragment::class.java.simpleName)
            }
            is ComposeNewsUiEvent.OpenImageCropper -> startImageCropperActivity(event.imageUri)
            is ComposeNewsUiEvent.OpenCaptureImageAttachmentScreen -> tryCaptureImageAttachment()
            is ComposeNewsUiEvent.OpenSelectVideoAttachmentScreen -> selectVideoAttachment()
            is ComposeNewsUiEvent.OpenSelectImageAttachmentScreen -> selectImageAttachment()
            is ComposeNewsUiEvent.OpenAddAttachmentScreen -> addAttachment()
            is ComposeNewsUiEvent.OpenCaptureCoverImageScreen -> tryStartCaptureCoverImageActivity()
            is ComposeNewsUiEvent.OpenSelectCoverImageScreen -> startSelectCoverImageActivity()
            is ComposeNewsUiEvent.NoConnectionErrorForRecipients ->
                ErrorHandler.handleNoConnectionError(this) { composeNewsViewModel.onRetryRecipientsClicked() }

            is ComposeNewsUiEvent.NoConnectionErrorForSendingMessage ->
                ErrorHandler.handleNoConnectionError(this) { composeNewsViewModel.onRetrySendingMessageClicked() }

            is ComposeNewsUiEvent.RecipientError ->
                Toast.makeText(this, R.string.ERROR_SETTING_RECIPIENT, Toast.LENGTH_LONG).show()

            is ComposeNewsUiEvent.ReadingImageFileError,
            is ComposeNewsUiEvent.UploadCoverImageError -> {
                // These errors are not shown to the user
            }

            is ComposeNewsUiEvent.HideKeyboard -> UiUtils.hideSoftKeyboard(this)

            is ComposeNewsUiEvent.UploadError ->
                Toast.makeText(this, R.string.ERROR_ATTACHING_FILE, Toast.LENGTH_SHORT).show()

            is ComposeNewsUiEvent.CloseScreenOnSuccess -> {
                // These extras are read by the caller through the public companion keys.
                val data = Intent().apply {
                    putExtra(TIME_UNTIL_AVAILABLE_EXTRA, event.timeUntilAvailable)
                    putExtra(HAS_VIDEO_EXTRA, event.hasVideo)
                }
                // The result is set before finish, so the caller receives RESULT_OK together with
                // the extras.
                setResult(RESULT_OK, data)
                finish()
            }

            is ComposeNewsUiEvent.ErrorCreatingNewsItem ->
                Toast.makeText(this, R.string.ERROR_SENDING_REQUEST, Toast.LENGTH_LONG).show()

            is ComposeNewsUiEvent.ShowDiscardMessageDialog -> showDiscardMessageDialog()
            is ComposeNewsUiEvent.ShowDeleteCoverImageDialog -> showDeleteCoverImageDialog()
            is ComposeNewsUiEvent.SendButtonEnabled -> setSendButtonEnabled(event.isEnabled)

            is ComposeNewsUiEvent.ShowUploadInProgress ->
                Toast.makeText(this, R.string.COMPOSE_MESSAGE_UPLOADING_IN_PROGRESS, Toast.LENGTH_LONG).show()

            is ComposeNewsUiEvent.UploadsUpdated -> {
                // The video block is shown only when a video exists, and the spinner only while
                // its upload is running. The remove button is rebound on every update, so it
                // always deletes the current video.
                binding.videoViews.setVisible(event.video != null)
                binding.videoProgress.setVisible(event.video?.isUploadInProgress == true)
                event.video?.let { video ->
                    GlideApp.with(this)
                        .load(video.previewUri)
                        .centerCrop()
                        .into(binding.videoPreviewImageView)
                    binding.videoRemoveButton.setOnClickListener {
                        composeNewsViewModel.deleteAttachment(video)
                    }
                }
                // Differences are computed against the adapter's current items before they are
                // replaced, so only changed rows update.
                imagesAdapter.setItemsWithDiffs(event.images, CommonDiffUtilCallback(imagesAdapter.items, event.images))
                filesAdapter.setItemsWithDiffs(event.files, CommonDiffUtilCallback(filesAdapter.items, event.files))
            }
        }
    }

    private fun startRecipientSelectionActivity(networkEid: String?) {
        // Requires networkEid, which the non-null assertion enforces; the screen is opened with
        // the slide-in and slide-out animations.
        startActivityForResult(
            SelectRecipientActivity.getStartIntent(this, networkEid!!, MessageModel.Type.NEWS.type),
            RECIPIENT_REQUEST_CODE
        )
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
    }

    private fun tryCaptureImageAttachment() {
        // When permission is already held, the camera opens at once. When ensureCameraPermission
        // returns false, the launch is left to onRequestPermissionsResult under
        // ASK_CAMERA_PERMISSION_FOR_ATTACHMENT_REQUEST_CODE.
        if (PermissionUtil.ensureCameraPermission(this, ASK_CAMERA_PERMISSION_FOR_ATTACHMENT_REQUEST_CODE)) {
            val intent = captureIntentHolder.createCaptureIntent(this)
            startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE)
        }
    }

    private fun selectImageAttachment() {
        // No request code is passed here, unlike startSelectCoverImageActivity. The result arrives
        // under whatever code FileUtils uses by default, while the attachment branches in
        // onActivityResult match the CHOOSE_* codes.
        FileUtils.dispatchChooseImageIntentWithResult(this)
    }

    private fun selectVideoAttachment() {
        FileUtils.dispatchChooseVideoIntentWithResult(this)
    }

    private fun addAttachment() {
        FileUtils.dispatchChooseFileIntentWithResult(this)
    }

    private fun tryStartCaptureCoverImageActivity() {
        // Uses its own permission request code, so onRequestPermissionsResult resumes the cover
        // capture rather than an attachment capture.
        if (PermissionUtil.ensureCameraPermission(this, ASK_CAMERA_PERMISSION_FOR_COVER_REQUEST_CODE)) {
            startCaptureCoverImageActivity()
        }
    }

    private fun startCaptureCoverImageActivity() {
        // The file returned by the capture helper is handed to the view model before the camera
        // result arrives. This path does not use captureIntentHolder.
        val imageFile = ImageUtils.dispatchCaptureImageIntent(this, CAPTURE_IMAGE_FOR_COVER_REQUEST_CODE)
        composeNewsViewModel.onCoverImageCaptureStarted(imageFile)
    }

    private fun startSelectCoverImageActivity() {
        // Passes the cover request code, so the result lands in the SELECT_IMAGE_FOR_COVER branch
        // rather than the attachment branches.
        FileUtils.dispatchChooseImageIntentWithResult(this, SELECT_IMAGE_FOR_COVER_REQUEST_CODE)
    }

    private fun startImageCropperActivity(imageUri: String) {
        // The crop result returns under CROP_IMAGE_REQUEST_CODE and is handed on as the cropped
        // cover.
        val intent = ImageCropperActivity.getStartIntentForNewsCover(this, imageUri)
        startActivityForResult(intent, CROP_IMAGE_REQUEST_CODE)
    }

    companion object {
        /**
         * Every request code here is distinct, so each result and permission callback maps to
         * exactly one branch.
         */
        private const val RECIPIENT_REQUEST_CODE = 501
        private const val CHOOSE_FILE_REQUEST_CODE = 401
        private const val CHOOSE_IMAGE_REQUEST_CODE = 403
        private const val CHOOSE_VIDEO_REQUEST_CODE = 405
        private const val CAPTURE_IMAGE_REQUEST_CODE = 301
        private const val SELECT_IMAGE_FOR_COVER_REQUEST_CODE = 5123
        private const val CAPTURE_IMAGE_FOR_COVER_REQUEST_CODE = 5847
        private const val CROP_IMAGE_REQUEST_CODE = 171
        private const val ASK_CAMERA_PERMISSION_FOR_ATTACHMENT_REQUEST_CODE = 5110
        private const val ASK_CAMERA_PERMISSION_FOR_COVER_REQUEST_CODE = 5934

        private const val NETWORK_EID = "NETWORK_EID"
        /**
         * Used both as the launch extra and as the key for the recipient chosen in the selection
         * result.
         */
        private const val RECIPIENT_EID = "RECIPIENT_EID"
        private const val IS_SINGLE_RECIPIENT = "IS_SINGLE_RECIPIENT"
        /**
         * These keys are read from the result intent of the recipient selection screen.
         */
        private const val RECIPIENT_NAME = "RECIPIENT_NAME"
        private const val RECIPIENT_PARENT_NAME = "RECIPIENT_PARENT_NAME"
        private const val RECIPIENT_GROUP_TYPE = "RECIPIENT_GROUP_TYPE"
        private const val RECIPIENT_ERROR = "RECIPIENT_ERROR"
        private const val MESSAGE_TYPE = "MESSAGE_TYPE"

        /**
         * Public keys the caller uses to read the result that is set on success.
         */
        const val TIME_UNTIL_AVAILABLE_EXTRA = "time_until_available"
        const val HAS_VIDEO_EXTRA = "HAS_VIDEO_EXTRA"

        /**
         * recipientEid may be null, in which case the stored extra reads back as null.
         * isSingleRecipient defaults to false, leaving the recipient editable.
         */
        fun newNewsIntent(context: Context, networkEid: String, recipientEid: String?, isSingleRecipient: Boolean = false): Intent =
            baseIntent(context).apply {
                putExtra(NETWORK_EID, networkEid)
                putExtra(IS_SINGLE_RECIPIENT, isSingleRecipient)
                putExtra(MESSAGE_TYPE, MessageModel.Type.UPDATE.type)
                putExtra(RECIPIENT_EID, recipientEid)
            }

        private fun baseIntent(context: Context): Intent =
            Intent(context, ComposeNewsActivity::class.java)
    }
}
