/*
 * Drives a screen for composing a new message or editing an existing update or comment: text with
 * user mentions, image, video and file attachments, an embedded URL preview and a recipient.
 * onCreate resolves ids from intent extras and saved state, wires views and listeners, calls
 * viewModel.init and only then starts observing, so every ComposeState emission flows through
 * onChanged into the render methods. Camera, picker and recipient results arrive in
 * onActivityResult and become view-model calls. Text the activity writes itself in
 * renderMessageText and updateMention is set with bodyTextWatcher detached, so those writes are
 * not reported back to the view model as edits.
 */
package com.vallelix.feature.compose.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.UserListAdapter
import com.vallelix.controller.adapter.delegates.HorizontalComposeAttachmentDelegate
import com.vallelix.controller.adapter.delegates.UserAdapterDelegate
import com.vallelix.controller.adapter.delegates.VerticalComposeAttachmentDelegate
import com.vallelix.controller.adapter.delegates.renderers.EmbedUrlRenderer
import com.vallelix.controller.message.MentionSpan
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.ui.activities.SelectRecipientActivity
import com.vallelix.ui.models.UserUiModel
import com.vallelix.util.FileUtils
import com.vallelix.util.ImageUtils
import com.vallelix.util.NetworkColors
import com.vallelix.util.PermissionUtil
import com.vallelix.util.TypefaceUtils
import com.vallelix.util.UiUtils
import com.vallelix.util.helper.CaptureImageIntentHolder
import com.vallelix.util.helper.SimpleTextWatcher
import com.vallelix.util.unsafeLazy

import dagger.android.AndroidInjection

import javax.inject.Inject

import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivityComposeUpdateBinding

/**
 * The activity is its own ComposeState observer; onChanged is the single place where view-model
 * state is applied to the views.
 */
class ComposeMessageActivity : AppCompatActivity(), Observer<ComposeState> {

    /**
     * Set by AndroidInjection.inject in onCreate, which runs before the ViewModelProvider below
     * uses it.
     */
    @Inject
    lateinit var viewModelProviderFactory: ViewModelProvider.Factory
    private lateinit var viewModel: ComposeMessageViewModel
    private lateinit var binding: ActivityComposeUpdateBinding

    /**
     * Mention suggestions; images and videos go in a horizontal list and other files in a vertical
     * one, each with its own adapter.
     */
    private val mentionsAdapter = DelegatableAdapter()
    private val imagesAdapter = DelegatableAdapter()
    private val filesAdapter = DelegatableAdapter()
    /**
     * Kept as a field so renderUserSuggestions can rebind its click listener on each state with
     * that state's start and end offsets.
     */
    private val userAdapterDelegate = UserAdapterDelegate(UserListAdapter.ItemType.MENTIONS)
    /**
     * Holds the camera destination file between starting the capture and its result; it is saved
     * and restored so a result delivered after recreation still finds the file.
     */
    private val captureIntentHolder = CaptureImageIntentHolder()

    private lateinit var embedRenderer: EmbedUrlRenderer
    /**
     * True exactly when the launching intent carries MESSAGE_EID, as the two edit factories do.
     */
    private var isEditing: Boolean = false
    /**
     * Becomes true once any state carries a recipient; it is saved, and onCreate passes its
     * negation to viewModel.init as isRecipientUpdateAllowed.
     */
    private var isRecipientSelected = false
    /**
     * Either the edited message's id or a generated draft id that is kept across recreation.
     */
    private lateinit var messageEid: String
    private lateinit var messageModelType: MessageModel.Type
    private lateinit var recipientEid: String

    /**
     * messageType and networkEid are cast to non-null String; every factory in the companion puts
     * both extras.
     */
    private val messageType: String by unsafeLazy { intent.extras?.get(MESSAGE_TYPE) as String }
    private val networkEid: String by unsafeLazy { intent.extras?.get(NETWORK_EID) as String }
    private val recipientName: String? by unsafeLazy { intent.extras?.get(RECIPIENT_NAME) as String? }
    /**
     * Only newUpdateIntent puts this flag. It is read only in initRecipientsUi behind !isEditing,
     * and edit intents set isEditing, so the lazy cast is evaluated only for new updates.
     */
    private val isRecipientUpdateAllowed: Boolean by unsafeLazy { intent.extras?.get(RECIPIENT_ALLOW_CHANGE) as Boolean }

    /**
     * One compact row's height in pixels, used to cap the suggestion list at two and a half rows.
     */
    private val mentionsRowSize: Int by unsafeLazy {
        resources.getDimensionPixelSize(R.dimen.row_item_of_compact_list_height)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = ActivityComposeUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel =
            ViewModelProvider(this, viewModelProviderFactory)[ComposeMessageViewModel::class.java]

        // Precedence: recipient saved before recreation, then the intent extra, then networkEid.
        // newUpdateIntent may pass a null recipient, which reaches this fallback.
        recipientEid = savedInstanceState?.getString(STATE_RECIPIENT_EID)
            ?: intent.extras?.getString(RECIPIENT_EID)
            ?: networkEid
        isEditing = intent.hasExtra(MESSAGE_EID)
        // Intent id first, then saved id, then a fresh draft id; millis 1000 gives "new_1000".
        // Saving it keeps later calls on the same draft after recreation.
        messageEid = intent.extras?.getString(MESSAGE_EID)
            ?: savedInstanceState?.getString(STATE_MESSAGE_EID)
                ?: "new_${System.currentTimeMillis()}"
        isRecipientSelected =
            savedInstanceState?.getBoolean(STATE_IS_RECIPIENT_SELECTED) ?: false
        // The legacy type string from the extras is converted once here and passed to the view
        // model from then on.
        messageModelType = MessageModel.Type.fromLegacy(messageType)
        embedRenderer = EmbedUrlRenderer(
            binding.urlEmbedRelativeLayout,
            binding.urlEmbedRelativeLayout.findViewById(R.id.message_embed_layout)
        )

        // Adapters and layout managers must exist before observation starts, because the first
        // state may arrive and render immediately.
        initAttachmentsUi()
        initMentionsUi()
        initRecipientsUi(isEditing)

        binding.sendImageButton.setOnClickListener {
            // The EditText's Editable is passed as is, so its MentionSpans reach the view model.
            viewModel.sendMessage(
                networkEid = networkEid,
                messageEid = messageEid,
                text = binding.contentEditText.text,
                isEditing = isEditing
            )
        }
        binding.contentMentionImageButton.setOnClickListener { startMention() }
        binding.contentEditText.addTextChangedListener(bodyTextWatcher)

        // text is null, so any existing body comes from state through renderMessageText. Once a
        // recipient has been selected, recreation initialises with recipient changes disallowed.
        viewModel.init(
            networkEid = networkEid,
            messageEid = messageEid,
            messageType = messageModelType,
            recipientEid = recipientEid,
            text = null,
            isEditing = isEditing,
            isRecipientUpdateAllowed = !isRecipientSelected
        )
        viewModel.observeUiState(this, this)

        // Restored after observation begins; it is only needed once a capture result comes back.
        if (savedInstanceState != null) {
            captureIntentHolder.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These three values feed the saved-state branches in onCreate.
        outState.putString(STATE_MESSAGE_EID, messageEid)
        outState.putString(STATE_RECIPIENT_EID, recipientEid)
        outState.putBoolean(STATE_IS_RECIPIENT_SELECTED, isRecipientSelected)
        captureIntentHolder.saveState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A cancelled or failed capture clears the holder so its destination file is not reused.
        // Other cancelled requests are simply ignored.
        if (resultCode != Activity.RESULT_OK) {
            // 301: image capture
            if (requestCode == ImageUtils.IMAGE_CAPTURE_REQUEST_CODE) captureIntentHolder.clear()
            return
        }

        when (requestCode) {
            // image capture
            ImageUtils.IMAGE_CAPTURE_REQUEST_CODE -> {
                // The captured file is uploaded as a file URI string. No destination file means
                // nothing is uploaded.
                captureIntentHolder.destinationFile?.let { Uri.fromFile(it).toString() }?.let { photoUri ->
                    viewModel.uploadFile(photoUri, networkEid, messageEid, "image")
                }
            }
            // image pick
            FileUtils.CHOOSE_IMAGE_REQUEST_CODE -> intent?.data?.let { pickedImage ->
                viewModel.uploadFile(pickedImage.toString(), networkEid, messageEid, "image")
            }
            // video pick
            FileUtils.CHOOSE_VIDEO_REQUEST_CODE -> intent?.data?.let { pickedVideo ->
                viewModel.uploadFile(pickedVideo.toString(), networkEid, messageEid, "video")
            }
            // file pick
            FileUtils.CHOOSE_FILE_REQUEST_CODE -> intent?.data?.let { pickedFile ->
                viewModel.uploadFile(pickedFile.toString(), networkEid, messageEid, "file")
            }
            // recipient selection
            SelectRecipientActivity.SELECT_RECIPIENT_REQUEST_CODE -> {
                // A result without a recipient id leaves the current recipient unchanged.
                val specifiedRecipientEid = intent?.getStringExtra(RECIPIENT_EID) ?: return
                // The field is updated before the view-model call so onSaveInstanceState stores
                // the new recipient. Further changes are then disallowed and the recipient is
                // typed as a group.
                this.recipientEid = specifiedRecipientEid
                viewModel.setRecipient(
                    networkEid = networkEid,
                    messageEid = messageEid,
                    messageType = messageModelType,
                    recipientEid = this.recipientEid,
                    recipientEidType = RecipientModel.Type.GROUP,
                    recipientName = intent.getStringExtra(RECIPIENT_NAME),
                    isRecipientUpdateAllowed = false
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Resumes the take-photo action that menuCallBack could not start without permission,
        // launching the camera as soon as permission is granted.
        when (requestCode) {
            // camera permission
            PermissionUtil.PERMISSION_REQUEST_CAMERA_STORAGE -> {
                if (PermissionUtil.hasCameraPermission(this)) {
                    PermissionUtil.showMessagePermissionGranted()
                    startActivityForResult(captureIntentHolder.createCaptureIntent(this), ImageUtils.IMAGE_CAPTURE_REQUEST_CODE)
                } else {
                    PermissionUtil.showMessagePermissionDenied()
                }
            }
        }
    }

    override fun onBackPressed() {
        // An enabled send button, meaning the status is CAN_SEND, is treated as unsent content.
        // The negative button discards the draft and leaves, while the positive button only closes
        // the dialog.
        if (binding.sendImageButton.isEnabled) {
            AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.COMPOSE_MESSAGE_DISCARD_TITLE)
                .setMessage(R.string.COMPOSE_MESSAGE_DISCARD_CONFIRMATION)
                .setNegativeButton(R.string.DISCARD_BUTTON) { _, _ ->
                    viewModel.discardChanges(messageEid)
                    super.onBackPressed()
                }
                .setPositiveButton(R.string.COMPOSE_MESSAGE_CONTINUE_BUTTON, null)
                .create().show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onChanged(state: ComposeState?) {
        // A null emission is ignored.
        state ?: return

        renderSendButton(state)
        renderMessageText(state)
        renderRecipient(state.recipient)
        renderUserSuggestions(state)
        renderEmbedUrl(state)
        renderAttachments(state)

        // The state's recipient overrides the id resolved in onCreate and marks a recipient as
        // selected for saved state.
        state.recipient?.let { recipientEid = it.eid }
        state.recipient?.let { isRecipientSelected = true }
        state.sendError.get(state)?.let { error -> ErrorHandler.handleError(this, error) }
        // On a successful send the keyboard is hidden and RESULT_OK is returned to the caller
        // before finishing.
        if (state.status == ComposeState.Status.SENDING_SUCCEED) {
            UiUtils.hideSoftKeyboard(this)
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    private fun initRecipientsUi(isEditing: Boolean) {
        binding.recipientIconTextView.typeface = TypefaceUtils.getTypefaceAwesome(this)

        // Editing uses fixed muted colours, and new messages use the network's toolbar colour.
        val recipientTextColor = when {
            isEditing -> getColorCompat(R.color.blue_40)
            else -> NetworkColors.getInstance().toolbarBgColor
        }
        binding.recipientIconTextView.setTextColor(recipientTextColor)
        binding.recipientTextView.setTextColor(recipientTextColor)

        val composeToTextColor =
            if (isEditing) getColorCompat(R.color.silver_chalice_40)
            else getColorCompat(R.color.message_secondary_text_color)
        binding.composeToTextView.setTextColor(composeToTextColor)

        // The recipient row is clickable only for a new message whose intent allowed recipient
        // changes.
        if (!isEditing && isRecipientUpdateAllowed) {
            binding.recipientLinearLayout.setOnClickListener { onSelectRecipientClick() }
        }

        // A RECIPIENT_NAME extra, passed by editCommentIntent, is shown immediately.
        // renderRecipient keeps it ahead of the state's name.
        recipientName?.let { binding.recipientTextView.text = it }
    }

    private fun initMentionsUi() = with(binding.mentionsRecyclerView) {
        // Nested scrolling is off so the suggestion list scrolls on its own inside the compose
        // layout.
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context)
        isNestedScrollingEnabled = false
        mentionsAdapter.addDelegate(userAdapterDelegate)
        adapter = mentionsAdapter
    }

    private fun initAttachmentsUi() {
        binding.imagesRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.filesRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Each delegate's remove callback passes its item straight to deleteAttachment for the
        // current draft.
        imagesAdapter.addDelegate(HorizontalComposeAttachmentDelegate { viewModel.deleteAttachment(networkEid, messageEid, it) })
        filesAdapter.addDelegate(VerticalComposeAttachmentDelegate { viewModel.deleteAttachment(networkEid, messageEid, it) })

        binding.imagesRecyclerView.adapter = imagesAdapter
        binding.filesRecyclerView.adapter = filesAdapter
    }

    private fun initAttachmentsPopupMenu(state: ComposeState) {
        // Precedence is video, then image, then a new update, then the default menu. For example,
        // an edit that already has an image gets the has-image menu. The menu is rebuilt on every
        // state so it tracks the current attachments.
        val menuRes = when {
            state.hasVideoAttachment -> R.menu.menu_attachments_message_has_video
            state.hasImageAttachment -> R.menu.menu_attachments_message_has_image
            !isEditing && messageType == MessageModel.Type.UPDATE.type -> R.menu.menu_attachments_message_update
            else -> R.menu.menu_attachments_message
        }
        UiUtils.createPopupMenu(this, menuRes, binding.attachImageButton, menuCallBack)
    }

    private fun renderSendButton(state: ComposeState) {
        // Sending is possible only in CAN_SEND. During SENDING the button is swapped for a
        // progress indicator.
        val isActive = state.status == ComposeState.Status.CAN_SEND
        binding.sendImageButton.isEnabled = isActive

        val colorId = when {
            isActive -> NetworkColors.getInstance().toolbarBgColor
            else -> getColorCompat(R.color.grey)
        }
        binding.sendImageButton.setColorFilter(colorId, PorterDuff.Mode.SRC_IN)

        val isInProgress = state.status == ComposeState.Status.SENDING
        binding.sendImageButton.setVisible(!isInProgress)
        binding.sendingProgress.setVisible(isInProgress)
    }

    private fun renderMessageText(state: ComposeState) {
        val message = state.message.get(state) ?: return
        // State text is applied only while the field is empty, so later states never overwrite
        // what the user typed. The watcher is detached so setText is not echoed back, and the
        // cursor moves to the end.
        if (binding.contentEditText.text.isNullOrEmpty()) {
            binding.contentEditText.removeTextChangedListener(bodyTextWatcher)
            binding.contentEditText.setText(message)
            binding.contentEditText.setSelection(message.length)
            binding.contentEditText.addTextChangedListener(bodyTextWatcher)
        }
    }

    private fun renderAttachments(state: ComposeState) {
        // Each diff is computed from the adapter's current items to the new list, so only changed
        // rows are updated.
        imagesAdapter.setItemsWithDiffs(
            newItems = state.imagesAndVideos,
            diffUtilCallback = CommonDiffUtilCallback(imagesAdapter.items, state.imagesAndVideos)
        )
        filesAdapter.setItemsWithDiffs(
            newItems = state.files,
            diffUtilCallback = CommonDiffUtilCallback(filesAdapter.items, state.files)
        )
        initAttachmentsPopupMenu(state)

        // An upload failure shows a short toast. The attachment lists are still rendered from
        // state first.
        state.uploadAttachmentFailed.get(state)?.let {
            Toast.makeText(this, R.string.ERROR_ATTACHING_FILE, Toast.LENGTH_SHORT).show()
        }
    }

    private fun renderEmbedUrl(state: ComposeState) {
        // The placeholder's visibility is independent of whether a URL exists. The remove listener
        // is rebound on each render so it deletes the URL currently shown.
        binding.urlEmbedPlaceholderImageView.setVisible(state.showEmbedPlaceholder)
        binding.urlEmbedRelativeLayout.setVisible(state.embedUrl != null)
        val embedUrl = state.embedUrl ?: return
        embedRenderer.render(embedUrl)
        binding.urlEmbedRemoveImageButton
            .setOnClickListener { viewModel.deleteUrlMeta(networkEid, messageEid, embedUrl) }
    }

    private fun renderUserSuggestions(state: ComposeState) {
        binding.mentionsRecyclerView.setVisible(state.isShowUserSuggestions)
        binding.bottomActionButtonsLinearLayout.setVisible(state.isShowFooterLayout)
        val suggestions = state.userSuggestions
        val suggestionsList = suggestions?.suggestions.orEmpty()
        // A null suggestions object clears the list before returning.
        mentionsAdapter.setItems(suggestionsList)

        suggestions ?: return
        val params = binding.mentionsRecyclerView.layoutParams
        // More than two suggestions caps the height at 2.5 rows; with 48px rows that gives 120px.
        // The half-visible row hints that the list scrolls. Two or fewer wrap their content.
        if (suggestions.suggestions.size > 2) {
            params.height = (mentionsRowSize * 2.5).toInt()
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        binding.mentionsRecyclerView.layoutParams = params

        // The listener captures this state's start and end, so a tap replaces exactly the typed
        // mention query.
        userAdapterDelegate.setListener { user: UserUiModel ->
            viewModel.clearUserSuggestions()
            updateMention(suggestions.start, suggestions.end, user)
        }
    }

    private fun renderRecipient(recipient: RecipientUiModel?) {
        // When the state has neither an icon URI nor icon text, both icon views keep their
        // previous visibility.
        binding.recipientTextView.text = this.recipientName ?: recipient?.name
        val imageUri = recipient?.iconUri
        val iconText = recipient?.iconText
        when {
            imageUri != null -> {
                binding.recipientIconImageView.setVisible(true)
                binding.recipientIconTextView.setVisible(false)

                GlideApp
                    .with(this)
                    .load(imageUri)
                    .placeholder(R.drawable.grey_circle)
                    .circleCrop()
                    .into(binding.recipientIconImageView)
            }
            iconText != null -> {
                binding.recipientIconTextView.text = iconText
                binding.recipientIconImageView.setVisible(false)
                binding.recipientIconTextView.setVisible(true)
            }
        }
    }

    private fun onSelectRecipientClick() {
        // The selection screen receives the network and the raw message type string. Its answer is
        // handled in onActivityResult.
        val intent = SelectRecipientActivity.getStartIntent(this, networkEid, messageType)
        startActivityForResult(intent, SelectRecipientActivity.SELECT_RECIPIENT_REQUEST_CODE)
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
    }

    private val bodyTextWatcher = object : SimpleTextWatcher {
        // start and count describe the newly inserted characters, which checkMentions uses to
        // detect a mention being typed. After each change the full body goes to bodyChanged.
        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            viewModel.checkMentions(networkEid, messageEid, sequence, start, count)
        }

        override fun afterTextChanged(editable: Editable) {
            viewModel.bodyChanged(networkEid, messageEid, editable, messageModelType)
        }
    }

    private fun startMention() {
        // selectionStart and selectionEnd are -1 when there is no selection, so both are clamped
        // to 0 and then ordered, which supports backward selections.
        val selectionStart = Math.max(binding.contentEditText.selectionStart, 0)
        val selectionEnd = Math.max(binding.contentEditText.selectionEnd, 0)
        val selectionMin = Math.min(selectionStart, selectionEnd)
        val selectionMax = Math.max(selectionStart, selectionEnd)
        val editableText = binding.contentEditText.editableText
        val listMentionSpans = editableText.getSpans(
            selectionStart,
            selectionEnd,
            MentionSpan::class.java
        )

        // No new mention starts inside or over an existing MentionSpan.
        if (listMentionSpans.isNotEmpty()) {
            return
        }

        var previousChar: String? = null
        // At offset 0 previousChar stays null, which counts as a word boundary.
        if (selectionMin > 0) {
            previousChar = editableText.subSequence(selectionMin - 1, selectionMin)
                .toString()
        }

        // No extra space is needed at the start of the text or after whitespace
        val mentionSign = if (" " == previousChar ||
            "\n" == previousChar ||
            "\t" == previousChar ||
            previousChar == null
        ) {
            "@"
        } else {
            " @"
        }

        // Any selected text is replaced. For "hi" with the cursor at 2, the previous char is "i",
        // so " @" is inserted, giving "hi @". The watcher stays attached here, so checkMentions
        // sees the "@".
        editableText.replace(selectionMin, selectionMax, mentionSign)
    }

    private fun updateMention(start: Int, end: Int, user: UserUiModel) {
        // The watcher is detached for the whole replacement, and both exit paths reattach it.
        binding.contentEditText.removeTextChangedListener(bodyTextWatcher)

        val editableText = binding.contentEditText.text
        val mentionSpans = editableText.getSpans(start, end, MentionSpan::class.java)
        // If a mention span already lies in the range, the text is left untouched.
        if (mentionSpans.isNotEmpty()) {
            binding.contentEditText.addTextChangedListener(bodyTextWatcher)
            return
        }

        // Replaces start..end with the name plus one trailing space. The span below covers only
        // the name. For start 3 and name "Ann", the span is 3..6 and the cursor ends at 7.
        editableText.replace(start, end, "${user.name} ", 0, (user.name.length + 1))
        editableText.setSpan(
            MentionSpan(user.eid, NetworkColors.getInstance().networkLinkColor),
            start,
            (start + user.name.length),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Setting the edited Editable back on the EditText applies the new span to the view before
        // the cursor is placed after the space.
        binding.contentEditText.setText(editableText)
        binding.contentEditText.setSelection(start + user.name.length + 1)
        binding.contentEditText.addTextChangedListener(bodyTextWatcher)
    }

    private val menuCallBack = PopupMenu.OnMenuItemClickListener { item ->
        when (item?.itemId) {
            R.id.action_take_photo -> {
                // Without camera permission, ensureCameraPermission's request is completed in
                // onRequestPermissionsResult, which starts the capture there.
                if (PermissionUtil.ensureCameraPermission(this@ComposeMessageActivity)) {
                    startActivityForResult(captureIntentHolder.createCaptureIntent(this), ImageUtils.IMAGE_CAPTURE_REQUEST_CODE)
                }
                true
            }
            R.id.action_add_image -> {
                FileUtils.dispatchChooseImageIntentWithResult(this@ComposeMessageActivity)
                true
            }
            R.id.action_add_video -> {
                FileUtils.dispatchChooseVideoIntentWithResult(this@ComposeMessageActivity)
                true
            }
            R.id.action_add_file -> {
                FileUtils.dispatchChooseFileIntentWithResult(this@ComposeMessageActivity)
                true
            }
            else -> false
        }
    }

    companion object {
        /**
         * Extra keys stay private, so callers must use the factory functions below. The STATE_
         * keys are public.
         */
        private const val NETWORK_EID = "NETWORK_EID"
        private const val MESSAGE_EID = "MESSAGE_EID"
        private const val MESSAGE_TYPE = "MESSAGE_TYPE"
        private const val RECIPIENT_EID = "RECIPIENT_EID"
        private const val RECIPIENT_NAME = "RECIPIENT_NAME"
        private const val RECIPIENT_ALLOW_CHANGE = "RECIPIENT_ALLOW_CHANGE"

        const val STATE_MESSAGE_EID = "STATE_MESSAGE_EID"
        const val STATE_RECIPIENT_EID = "STATE_RECIPIENT_EID"
        const val STATE_IS_RECIPIENT_SELECTED = "STATE_IS_RECIPIENT_SELECTED"

        /**
         * No MESSAGE_EID is put, so the screen opens as a new update. A null recipientEid falls
         * back to networkEid in onCreate.
         */
        fun newUpdateIntent(
            context: Context,
            networkEid: String,
            recipientEid: String?,
            isRecipientUpdateAllowed: Boolean = false
        ) = baseIntent(context).apply {
            putExtra(NETWORK_EID, networkEid)
            putExtra(RECIPIENT_ALLOW_CHANGE, isRecipientUpdateAllowed)
            putExtra(MESSAGE_TYPE, MessageModel.Type.UPDATE.type)
            putExtra(RECIPIENT_EID, recipientEid)
        }

        /**
         * The MESSAGE_EID extra makes this an edit, so the recipient row is not clickable.
         */
        fun editUpdateIntent(context: Context, networkEid: String, messageEid: String) = baseIntent(context).apply {
            putExtra(NETWORK_EID, networkEid)
            putExtra(MESSAGE_TYPE, MessageModel.Type.UPDATE.type)
            putExtra(MESSAGE_EID, messageEid)
        }

        /**
         * The comment's id travels as MESSAGE_EID, and the recipient name is fixed from the
         * caller.
         */
        fun editCommentIntent(
            context: Context,
            networkEid: String,
            commentEid: String,
            recipientName: String
        ) = baseIntent(context).apply {
            putExtra(NETWORK_EID, networkEid)
            putExtra(MESSAGE_TYPE, MessageModel.Type.COMMENT.type)
            putExtra(MESSAGE_EID, commentEid)
            putExtra(RECIPIENT_NAME, recipientName)
        }

        private fun baseIntent(context: Context) = Intent(context, ComposeMessageActivity::class.java)
    }
}
