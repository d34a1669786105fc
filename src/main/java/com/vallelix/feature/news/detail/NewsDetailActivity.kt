/*
 * Shows one news item of a network in full, with a comments list and a comment composer below it.
 * onCreate reads the network and item ids from the intent, builds one renderer per section of the
 * layout, and asks NewsDetailViewModel to load the item. The view model pushes NewsItemState
 * objects back through onChanged, which stores the item, hands it to the renderers and acts on the
 * toast, permission, navigation, snackbar and error slots. Taps on views, on the options sheet and
 * inside the HTML body go to the view model or open other screens directly. Whether the item is
 * shown translated is kept in isTranslatingMessage, which passes through the intent, the saved
 * instance state, pull-to-refresh reloads and the options sheet.
 */
package com.vallelix.feature.news.detail

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.vallelix.controller.adapter.delegates.renderers.AckNewsLabelRenderer
import com.vallelix.controller.adapter.delegates.renderers.AttachmentRenderer
import com.vallelix.controller.adapter.delegates.renderers.BodyRenderer
import com.vallelix.controller.adapter.delegates.renderers.HeaderImageRenderer
import com.vallelix.controller.adapter.delegates.renderers.InteractionRenderer
import com.vallelix.controller.adapter.delegates.renderers.PinnerRenderer
import com.vallelix.controller.adapter.delegates.renderers.RecipientRenderer
import com.vallelix.controller.adapter.delegates.renderers.RestrictionRenderer
import com.vallelix.controller.adapter.delegates.renderers.TimestampRenderer
import com.vallelix.controller.adapter.delegates.renderers.TranslationRenderer
import com.vallelix.controller.adapter.delegates.renderers.UserAuthorAvatarRenderer
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.fileName
import com.vallelix.extensions.fileUrl
import com.vallelix.extensions.hlsUrl
import com.vallelix.extensions.makeSnackbar
import com.vallelix.extensions.srcUrl
import com.vallelix.extensions.startActivityOrInform
import com.vallelix.extensions.videoEid
import com.vallelix.extensions.ViewUtils
import com.vallelix.feature.file.detail.FullscreenImageActivity
import com.vallelix.feature.options.message.MessageOptionsFragment
import com.vallelix.feature.user.list.UserListActivity
import com.vallelix.feature.user.profile.UserActivity
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.ui.activities.RecipientListActivity
import com.vallelix.ui.activities.VideoActivity
import com.vallelix.ui.fragments.CommentsListFragment
import com.vallelix.ui.fragments.ComposeCommentFragment
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.AuthorState
import com.vallelix.ui.models.NewsTileUiModel
import com.vallelix.ui.navigation.CloseScreen
import com.vallelix.ui.navigation.NavigateToImagesScreen
import com.vallelix.ui.navigation.NavigateToRecipients
import com.vallelix.ui.navigation.NavigateToUserFailed
import com.vallelix.ui.navigation.toIntent
import com.vallelix.ui.state.UiStateRender
import com.vallelix.usecase.StringProvider
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.Event
import com.vallelix.util.DateUtil
import com.vallelix.util.Logger
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.NetworkColors
import com.vallelix.util.PermissionUtil
import com.vallelix.util.helper.AppBarExpandedChangedListener
import com.vallelix.viewmodel.delegates.messageactions.ReasonNavigateFailed
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivityNewsDetailBinding
import org.wordpress.aztec.AztecAttributes
import org.wordpress.aztec.AztecText

/**
 * Observes its own view model state as an Observer and UiStateRender of NewsItemState, and is the
 * listener that MessageOptionsFragment calls back with the chosen option.
 */
class NewsDetailActivity : AppCompatActivity(), MessageOptionsFragment.ActionsListener, UiStateRender<NewsItemState>, Observer<NewsItemState> {

    /**
     * The injected fields are filled by AndroidInjection.inject at the top of onCreate;
     * stringProvider and dateUtil are handed to renderers in initRenderers, so injection has to
     * come first.
     */
    @Inject
    lateinit var stringProvider: StringProvider

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var analyticsWrapper: AnalyticsWrapper

    private lateinit var binding: ActivityNewsDetailBinding

    /**
     * Obtained from viewModelFactory through ViewModelProvider, so the same instance comes back
     * after a configuration change of this activity.
     */
    private lateinit var viewModel: NewsDetailViewModel
    /**
     * Both ids come from required intent extras in onCreate; the click lambdas built earlier in
     * initClickListeners read them only when tapped, after they are set.
     */
    private lateinit var networkEid: String
    private lateinit var newsItemEid: String
    /**
     * Both stay null until onCreateOptionsMenu runs, so state or app bar changes that arrive
     * earlier skip the menu updates through the safe calls.
     */
    private var menu: Menu? = null
    private var optionsMenuItem: MenuItem? = null
    /**
     * Set only from the COMPOSE_COMMENT extra and passed on to the new ComposeCommentFragment.
     */
    private var isForcingComposeComment = false
    /**
     * True while the item should be shown translated; saved in onSaveInstanceState, passed to
     * refresh reloads and flipped by the TRANSLATE and REMOVE_TRANSLATION options.
     */
    private var isTranslatingMessage = false
    /**
     * Latest item from the view model, null until the first state carrying one arrives; click
     * handlers use it through ?.let, so early taps do nothing.
     */
    private var newsItem: NewsTileUiModel? = null
    private lateinit var headerImageRenderer: HeaderImageRenderer
    private lateinit var recipientRenderer: RecipientRenderer
    private lateinit var avatarRenderer: UserAuthorAvatarRenderer<NewsTileUiModel>
    private lateinit var interactionRenderer: InteractionRenderer
    private lateinit var bodyRenderer: BodyRenderer
    private lateinit var translationRenderer: TranslationRenderer
    private lateinit var restrictionRenderer: RestrictionRenderer
    private lateinit var timestampRenderer: TimestampRenderer
    private lateinit var attachmentRenderer: AttachmentRenderer
    private lateinit var ackNewsLabelRenderer: AckNewsLabelRenderer
    private lateinit var pinnerRenderer: PinnerRenderer

    /**
     * Evaluated on each access against binding, so these are usable only after onCreate has
     * inflated it.
     */
    private val footerBinding get() = binding.footerInclude
    private val countersBinding get() = binding.countersInclude
    private val lockedBinding get() = binding.lockedInclude
    private val authorBinding get() = binding.authorInclude
    private val translationBinding get() = binding.translationInclude
    private val embedBinding get() = binding.embedInclude
    private val pinnerBinding get() = binding.pinnerInclude

    companion object {
        private val TAG = NewsDetailActivity::class.java.simpleName
        /**
         * One key serves both the intent extra and the saved instance state for the translation
         * flag.
         */
        private const val TRANSLATE_MESSAGE = "TRANSLATE_MESSAGE"

        @JvmOverloads
        @JvmStatic
        fun getIntent(
            context: Context,
            networkId: String,
            newsItemEid: String,
            inComposeCommentMode: Boolean,
            shouldTranslate: Boolean? = false
        ): Intent {
            return Intent(context, NewsDetailActivity::class.java)
                .putExtra("COMPOSE_COMMENT", inComposeCommentMode)
                .putExtra("NETWORK_EID", networkId)
                .putExtra("MESSAGE_EID", newsItemEid)
                .putExtra(TRANSLATE_MESSAGE, shouldTranslate)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before initRenderers, which consumes
        // stringProvider and dateUtil.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = ActivityNewsDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // These four steps only wire views, renderers and listeners; nothing is drawn until the
        // first state reaches onChanged.
        initToolbar()
        initViews()
        initRenderers()
        initClickListeners()

        // The !! makes a launch without these extras fail here; getIntent always sets both.
        networkEid = intent.getStringExtra("NETWORK_EID")!!
        newsItemEid = intent.getStringExtra("MESSAGE_EID")!!

        isForcingComposeComment = intent.getBooleanExtra("COMPOSE_COMMENT", false)
        // A restored bundle wins over the intent, so a translation toggled from the options sheet
        // survives recreation; Bundle.getBoolean falls back to false when the key is absent.
        isTranslatingMessage = savedInstanceState?.getBoolean(TRANSLATE_MESSAGE)
            ?: intent.getBooleanExtra(TRANSLATE_MESSAGE, false)

        // observeUiState registers this activity as the observer, so every state lands in
        // onChanged.
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(NewsDetailViewModel::class.java)
        viewModel.observeUiState(this, this)
        // The item is loaded first, and a translation is requested on top of it only when the flag
        // is set.
        viewModel.loadNewsItem(networkEid, newsItemEid)
        if (isTranslatingMessage) {
            viewModel.translate(networkEid, newsItemEid)
        }

        // After recreation the FragmentManager has already restored the comments fragment, so it
        // is looked up by container id; otherwise a new one is built. In both cases the refresh
        // listener is attached to the swipe layout again.
        val commentsListFragment = (supportFragmentManager
            .findFragmentById(R.id.commentsListContainer) as CommentsListFragment?
            ?: CommentsListFragment.newInstance(networkEid, newsItemEid))
            .apply {
                // A pull reloads the item with the current translation flag and also tells the
                // comments fragment to refresh, so both halves of the screen update together.
                this@NewsDetailActivity.binding.newsItemDetailSwipeRefreshLayout.setOnRefreshListener {
                    this@NewsDetailActivity.viewModel.loadNewsItem(
                        this@NewsDetailActivity.networkEid,
                        this@NewsDetailActivity.newsItemEid,
                        this@NewsDetailActivity.isTranslatingMessage
                    )
                    onRefresh()
                }
            }

        // Fragments are added only on first creation; on recreation the restored ones are reused,
        // and adding them again would stack duplicates. commitNow attaches them before onCreate
        // returns, so later findFragmentById calls on these containers find them.
        if (savedInstanceState == null) {
            val composeCommentFragment = ComposeCommentFragment.newCommentInstance(networkEid, newsItemEid, isForcingComposeComment)

            supportFragmentManager.beginTransaction()
                .add(R.id.commentsListContainer, commentsListFragment)
                .add(R.id.composeCommentContainer, composeCommentFragment)
                .commitNow()
        }
    }

    /**
     * Each renderer receives the views it writes to and keeps them; renderNewsItem later feeds
     * them the item, so this must run after binding is inflated.
     */
    private fun initRenderers() {
        headerImageRenderer = HeaderImageRenderer(binding.newsItemRootView, binding.headerImageView)
        recipientRenderer = RecipientRenderer(binding.recipientLabelTextView)
        interactionRenderer = InteractionRenderer(
            footerBinding.messageFooterLinearLayout, footerBinding.likeImageButton,
            countersBinding.countersLikesTextView, countersBinding.countersCommentsTextView,
            countersBinding.countersExtrasTextView, countersBinding.counterExtrasSeparatorView,
            countersBinding.counterLikesSeparatorView, countersBinding.countersLinearLayout
        )
        restrictionRenderer = RestrictionRenderer(
            footerBinding.messageFooterLinearLayout, lockedBinding.messageFooterLockedLayout,
            lockedBinding.messageFooterLockedText, stringProvider
        )
        timestampRenderer = TimestampRenderer(
            authorBinding.messageTimestampTextView, authorBinding.isEditedTextView,
            authorBinding.isEditedDividerTextView, dateUtil = dateUtil
        )
        bodyRenderer = BodyRenderer(
            binding.messageBodyText, binding.messageReadMoreText
        )
        // Besides its own views, the translation renderer gets messageBodyText, the same view the
        // HTML and plain body paths write.
        translationRenderer = TranslationRenderer(
            translationBinding.bodyInclude.translationBodyHtmlTextView,
            translationBinding.bodyInclude.translationTitleTextView,
            translationBinding.translationLineView, binding.messageBodyText,
            translationBinding.translationLayout, translationBinding.bodyInclude.translationLabelTextView
        )
        avatarRenderer = UserAuthorAvatarRenderer(
            binding.newsItemContainerLayout, authorBinding.messageAvatarImageView,
            binding.messageHeaderTextView
        )
        // The first callback handles a tap on a single attachment, the second a tap on an image
        // inside a slider together with its index.
        attachmentRenderer = AttachmentRenderer(binding.newsItemContainerLayout, embedBinding.messageEmbedLayout,
            { attachment -> handleAttachmentClick(attachment) },
            { attachment, position -> navigateToSliderScreen(attachment, position) }
        )
        ackNewsLabelRenderer = AckNewsLabelRenderer(binding.ackNewsLabelLayout, binding.newsAckInclude.ackNewsTextView)
        // The pinner's more icon is hidden once here and not touched again in this class.
        pinnerRenderer = PinnerRenderer(
            pinnerBinding.pinInfoContainer,
            pinnerBinding.pinnerNameTextView,
            pinnerBinding.pinMoreIcon
        ).apply { isMoreIconVisible(false) }
    }

    private fun initClickListeners() {
        // Like taps before the first state are ignored because newsItem is still null.
        footerBinding.likeImageButton.setOnClickListener { newsItem?.let { viewModel.changeLike(networkEid, it) } }
        countersBinding.countersLikesTextView.setOnClickListener { navigateToLikersScreen(newsItemEid) }
        footerBinding.commentImageButton.setOnClickListener { focusInputOnComposeComment() }
        // Recipients are opened through the view model, which answers with NavigateToRecipients in
        // onChanged.
        binding.recipientLabelTextView.setOnClickListener { viewModel.openRecipients(networkEid, newsItemEid) }
        authorBinding.messageAvatarImageView.setOnClickListener { navigateToAuthor() }
        binding.readByTextView.setOnClickListener { newsItem?.let { navigateToReadersScreen(it) } }
        binding.acknowledgedByTextView.setOnClickListener { newsItem?.let { navigateToAcknowledgersScreen(it) } }
        // The dialog opens only if the item is acknowledgeable and its restriction state exists
        // and is unlocked; a null restrictionState makes the == false check fail.
        // setCancelable(false) makes the user leave through one of the two buttons, each logging
        // its own event, and only the positive one calls acknowledgeRead.
        binding.acknowledgeNewsButton.setOnClickListener {
           newsItem?.takeIf { it.isAcknowledgeable && it.restrictionState?.isLocked == false }?.run {
             analyticsWrapper.logEvent(Event.SimpleEvent("Acknowledge news button"))

             AlertDialog.Builder(this@NewsDetailActivity, R.style.AppCompatAlertDialogStyle).apply {
               setTitle(getString(R.string.ALERT_ACKNOWLEDGE_NEWS_TITLE))
               setMessage(getString(R.string.ALERT_ACKNOWLEDGE_NEWS_DESCRIPTION))
               setPositiveButton(getString(R.string.ALERT_ACKNOWLEDGE_NEWS_BUTTON_OK)) { _: DialogInterface, _: Int ->
                 analyticsWrapper.logEvent(Event.SimpleEvent("Confirm acknowledgement dialog"))

                 viewModel.acknowledgeRead(networkEid, newsItemEid)
               }
               setNegativeButton(getString(R.string.ACTION_CANCEL)) { _: DialogInterface, _: Int ->
                 analyticsWrapper.logEvent(Event.SimpleEvent("Dismiss acknowledgement dialog"))
               }
               setCancelable(false)
             }.create().show()
           }
        }

        // Taps inside the Aztec HTML body: images and links go to the view model, which may answer
        // with a navigation event, while videos start VideoActivity directly from the span
        // attributes.
        binding.messageBodyText.run {
            setOnImageTappedListener(object : AztecText.OnImageTappedListener {
                override fun onImageTapped(attrs: AztecAttributes, naturalWidth: Int, naturalHeight: Int) {
                    viewModel.onImageClicked(networkEid, newsItemEid, attrs.srcUrl)
                }
            })
            setOnLinkTappedListener(object : AztecText.OnLinkTappedListener {
                override fun onLinkTapped(widget: View, url: String) {
                    viewModel.onLinkClicked(networkEid, url)
                }
            })
            setOnVideoTappedListener(object : AztecText.OnVideoTappedListener {
                override fun onVideoTapped(attrs: AztecAttributes) {
                    this@NewsDetailActivity.startActivityOrInform(
                        VideoActivity.getStartIntent(
                            this@NewsDetailActivity, attrs.hlsUrl,
                            attrs.fileUrl, attrs.fileName
                        )
                    )
                }
            })
            // Link taps in the body are turned on and links take the network link color.
            isLinkTapEnabled = true
            setLinkTextColor(NetworkColors.getInstance().networkLinkColor)
        }
    }

    /**
     * An anonymized author shows a banner toast instead of a profile. With no item, authorState is
     * null, which still takes the first branch, and a null authorEid skips the let, so the tap
     * does nothing.
     */
    private fun navigateToAuthor() {
        if (newsItem?.authorState != AuthorState.ANONYMIZED) {
            newsItem?.authorEid?.let { navigateToUserScreen(it) }
        } else {
            Toast.makeText(this, R.string.CONVERSATION_DELETED_USER_BANNER, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Up navigation is enabled here and handled as android.R.id.home in onOptionsItemSelected; the
     * offset listener recolors the navigation and menu icons whenever the app bar switches between
     * expanded and collapsed.
     */
    private fun initToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        NetworkColorUtils.updateCollapsingToolbarAndStatusBarColors(this, binding.collapsingToolbar)

        findViewById<AppBarLayout>(R.id.appBar)
            .addOnOffsetChangedListener(object : AppBarExpandedChangedListener() {
                override fun onExpandedChanged(isExpanded: Boolean) {
                    setAppBarExpanded(isExpanded)
                }
            })
    }

    /**
     * Colors that depend on the network are applied once here, not on every render.
     */
    private fun initViews() {
        val networkColors = NetworkColors.getInstance()

        binding.messageHeaderTextView.run {
            setLinkTextColor(networkColors.defaultPrimaryTextColor)
            // LinkMovementMethod makes links in the header text tappable.
            movementMethod = LinkMovementMethod.getInstance()
        }

        ViewUtils.tintBackground(
            binding.acknowledgeNewsButton,
            networkColors.networkButtonColor
        )
    }

    /**
     * The item is stored before rendering, so click handlers see the newest one, and the event
     * slots are handled after rendering. Each slot is read with get(this) and acted on only when
     * non-null, so a state without an item still updates loading, padding and events.
     */
    override fun onChanged(state: NewsItemState?) {
        state?.run {
            // The swipe spinner mirrors isLoading on every state, including states started by a
            // pull.
            binding.newsItemDetailSwipeRefreshLayout.isRefreshing = isLoading
            this@NewsDetailActivity.newsItem = state.newsItem

            state.newsItem?.let { item ->
                optionsMenuItem?.isVisible = item.hasOptions
                renderNewsItem(item, state.attachmentNameToMimeTypeMap, state.showAuthorContainer)
            }

            // getBottomPadding reads restrictionState of the item just stored; with no item yet it
            // gets null and the compose margin is kept.
            binding.newsItemDetailSwipeRefreshLayout.setPadding(
                0, 0, 0, getBottomPadding(newsItem?.restrictionState)
            )

            toast.get(this)?.let { Toast.makeText(this@NewsDetailActivity, it, Toast.LENGTH_SHORT).show() }

            // A non-null permission slot only triggers the storage permission check; no download
            // is started here.
            if (askForStoragePermission.get(this) != null) {
                PermissionUtil.ensureStoragePermission(this@NewsDetailActivity)
            }

            // Close, image, user-failure and recipient events are handled here; any other target
            // is turned into an intent by toIntent, and a null intent starts nothing. For
            // NavigateToUserFailed only the anonymized reason shows a toast, and other reasons are
            // dropped without feedback.
            navigateTo.get(this)?.let { navigateTo ->
                when (navigateTo) {
                    is CloseScreen -> finish()
                    is NavigateToImagesScreen -> navigateToSliderScreen(
                        navigateTo.position,
                        navigateTo.imageUrls,
                        navigateTo.imageNames
                    )
                    is NavigateToUserFailed -> if (navigateTo.reasonNavigateFailed is ReasonNavigateFailed.UserAnonymized) {
                        Toast.makeText(
                            this@NewsDetailActivity,
                            R.string.CONVERSATION_DELETED_USER_BANNER,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is NavigateToRecipients -> {
                        startActivity(
                            RecipientListActivity.getStartIntent(this@NewsDetailActivity, networkEid, navigateTo.messageEid)
                        )
                    }
                    else -> navigateTo.toIntent(this@NewsDetailActivity, networkEid)?.let {
                        this@NewsDetailActivity.startActivityOrInform(it)
                    }
                }
            }

            // Snackbar text and errors are handled last, after any navigation has been started.
            showSnackbar.get(this)?.let { this@NewsDetailActivity.makeSnackbar(it, Snackbar.LENGTH_LONG).show() }
            error.get(this)?.let { ErrorHandler.handleError(this@NewsDetailActivity, it) }
        }
    }

    /**
     * Worked cases: comments disabled or locked gives 0; comments on and unlocked, or no
     * restriction state at all, gives compose_comment_margin converted to pixels.
     */
    private fun getBottomPadding(state: com.vallelix.ui.models.RestrictionUiModel?) =
        if (state != null && (state.isCommentsDisabled || state.isLocked)) {
            0
        } else {
            resources.getDimensionPixelSize(R.dimen.compose_comment_margin)
        }

    /**
     * Every section is redrawn from the item on each state; the HTML path differs from the plain
     * one in how body and attachments are split.
     */
    private fun renderNewsItem(newsItem: NewsTileUiModel, attachmentNameToMimeTypeMap: Map<String, String>, showAuthorContainer: Boolean) {
        interactionRenderer.render(newsItem.interactions)
        restrictionRenderer.render(newsItem)
        timestampRenderer.render(newsItem)

        headerImageRenderer.render(newsItem.headerImageUrl)
        recipientRenderer.render(newsItem.recipientsBadge)
        avatarRenderer.render(newsItem)
        ackNewsLabelRenderer.render(newsItem)

        // renderHtmlBody runs first because videoEids and videoSpans are read from the body view
        // after its html has been set.
        if (newsItem.body.isHtml) {
            renderHtmlBody(newsItem, attachmentNameToMimeTypeMap)

            val videoEids = binding.messageBodyText.videoEids
            // For each video attachment whose eid matches a span in the body, that span receives
            // hls_url, file_url and file_name from the attachment; a missing hls or name is
            // written as an empty string.
            newsItem.attachments.filterIsInstance<AttachmentUiModel.Video>().forEach { video ->
                binding.messageBodyText.videoSpans.forEach { videoSpan ->
                    if (videoSpan.attributes.videoEid == video.eid) {
                        videoSpan.attributes.setValue("hls_url", video.hls ?: "")
                        videoSpan.attributes.setValue("file_url", video.url)
                        videoSpan.attributes.setValue("file_name", video.name ?: "")
                    }
                }
            }

            // Videos already embedded in the HTML body are not rendered again as attachments
            val rest = newsItem.attachments.filter { !(it is AttachmentUiModel.Video && videoEids.contains(it.eid)) }
            // For attachments [Video A, Video B, Image] with only A embedded in the body, rest is
            // [Video B, Image], and the renderer gets a copy of the item holding just those.
            attachmentRenderer.render(newsItem.copy(attachments = rest))
        } else {
            // Plain bodies go to bodyRenderer and every attachment is rendered without filtering.
            bodyRenderer.render(newsItem)
            attachmentRenderer.render(newsItem)
        }

        translationRenderer.render(newsItem)

        // The title goes to the activity, the toolbar and the collapsing toolbar, and separately
        // to the header text in the content.
        title = newsItem.title
        binding.toolbar.title = newsItem.title
        binding.collapsingToolbar.title = newsItem.title

        binding.messageHeaderTextView.text = newsItem.title

        authorBinding.authorHeader.text = newsItem.authorName
        ViewUtils.setVisible(authorBinding.newsAuthorHeaderContainerLinearLayout, showAuthorContainer)

        // A null or blank publishTimeInfo hides the schedule card; any other text is shown in it.
        if (newsItem.publishTimeInfo.isNullOrBlank()) {
            ViewUtils.setVisible(binding.scheduleTimeContainerCardView, false)
        } else {
            binding.scheduleTimeTextView.text = newsItem.publishTimeInfo
            ViewUtils.setVisible(binding.scheduleTimeContainerCardView, true)
        }

        renderAuthorVisibleInfo(newsItem)

        renderAcknowledgeButton(newsItem)
        pinnerRenderer.render(newsItem)
    }

    /**
     * Visibility follows isAcknowledgeable alone, while enabling also needs an unlocked item the
     * user has not acknowledged yet; an acknowledgeable, unlocked, already acknowledged item shows
     * a disabled button.
     */
    private fun renderAcknowledgeButton(newsItem: NewsTileUiModel) {
        binding.acknowledgeNewsButton.run {
            ViewUtils.setVisible(this, newsItem.isAcknowledgeable)
            isEnabled = !newsItem.restrictionState.isLocked && !newsItem.isAcknowledgedByUser
        }
    }

    /**
     * readBy shows whenever it is non-null, while acknowledgedBy also needs an acknowledgeable
     * item, so a non-null value on a plain item stays hidden.
     */
    private fun renderAuthorVisibleInfo(newsItem: NewsTileUiModel) {
        with(newsItem.authorVisibleInfo) {
            binding.readByTextView.run {
                text = readBy
                ViewUtils.setVisible(this, readBy != null)
            }

            binding.acknowledgedByTextView.run {
                text = acknowledgedBy
                ViewUtils.setVisible(this, newsItem.isAcknowledgeable && acknowledgedBy != null)
            }
        }
    }

    /**
     * The options sheet gets this item's ids and type; its last argument is empty while a
     * translation is shown and holds REMOVE_TRANSLATION otherwise. The sheet reports the choice
     * back through applyMessageAction.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_options -> {
                val fragment = MessageOptionsFragment.newInstance(
                    newsItemEid,
                    MessageModel.Type.NEWS.type,
                    networkEid,
                    if (isTranslatingMessage) emptyList() else listOf(OptionType.REMOVE_TRANSLATION)
                )
                fragment.setListener(this)
                fragment.show(supportFragmentManager, MessageOptionsFragment.TAG)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * The menu is kept for tinting in setAppBarExpanded, and the options item for the hasOptions
     * visibility set in onChanged.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.update_menu, menu)
        this@NewsDetailActivity.menu = menu
        optionsMenuItem = menu.findItem(R.id.action_options)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate ahead of the intent extra.
        outState.putBoolean(TRANSLATE_MESSAGE, isTranslatingMessage)
    }

    override fun onDestroy() {
        // The link listener is detached from the body view before the activity is torn down.
        binding.messageBodyText.removeLinkTappedListener()
        super.onDestroy()
    }

    /**
     * Maps the chosen option to a view model call using the ids carried in actionData. TRANSLATE
     * and REMOVE_TRANSLATION also flip isTranslatingMessage, which later refreshes, the next
     * options sheet and the saved state read. REPORT_USER does nothing without an authorEid, and
     * unlisted options are only logged as a warning.
     */
    override fun applyMessageAction(actionData: MessageOptionsFragment.ActionsListener.ActionData) {
        with(actionData) {
            // messageType is a legacy value, converted to MessageModel.Type for the calls that
            // need it.
            val type = MessageModel.Type.fromLegacy(messageType)
            when (optionType) {
                OptionType.DELETE -> viewModel.delete(networkEid, messageEid, type)
                OptionType.NOTIFICATIONS_OFF -> viewModel.changeSubscribed(networkEid, messageEid, false)
                OptionType.NOTIFICATIONS_ON -> viewModel.changeSubscribed(networkEid, messageEid, true)
                OptionType.NOT_COMMENTABLE -> viewModel.changeCommentable(networkEid, messageEid, false)
                OptionType.COMMENTABLE -> viewModel.changeCommentable(networkEid, messageEid, true)
                OptionType.UNLOCK -> viewModel.changeLocked(networkEid, messageEid, type, false)
                OptionType.LOCK -> viewModel.changeLocked(networkEid, messageEid, type, true)
                OptionType.EDIT -> viewModel.openEditMessage(messageEid, type)
                OptionType.TRANSLATE -> {
                    viewModel.translate(networkEid, messageEid)
                    isTranslatingMessage = true
                }
                OptionType.REMOVE_TRANSLATION -> {
                    viewModel.removeTranslation(messageEid)
                    isTranslatingMessage = false
                }
                OptionType.PIN -> viewModel.pin(networkEid, messageEid, actionData.chosenDate, type)
                OptionType.UNPIN -> viewModel.unpin(networkEid, messageEid)
                OptionType.REPORT_MESSAGE -> viewModel.reportMessage(networkEid, messageEid)
                OptionType.REPORT_USER -> authorEid?.let { viewModel.reportUser(networkEid, it) }
                else -> Logger.reportWarning(TAG, "not implemented: $optionType")
            }
        }
    }

    /**
     * The read-more view shows only for a body marked too long; the file mapping is set before the
     * html is assigned, and displayText is turned into a string for the html setter.
     */
    private fun renderHtmlBody(newsItem: NewsTileUiModel, attachmentNameToMimeTypeMap: Map<String, String>) {
        ViewUtils.setVisible(binding.messageReadMoreText, newsItem.body.isTooLong)
        binding.messageBodyText.setFileMapping(attachmentNameToMimeTypeMap)
        binding.messageBodyText.html = newsItem.body.displayText.toString()
    }

    private fun setAppBarExpanded(isExpanded: Boolean) {
        // Expanded gives white icons and collapsed the network toolbar foreground color; menu
        // icons are skipped while menu is still null.
        val color = if (isExpanded) ContextCompat.getColor(this, R.color.white) else NetworkColors.getInstance().toolbarFgColor
        NetworkColorUtils.setToolbarNavigationIconColor(binding.toolbar, color)
        menu?.let { NetworkColorUtils.setMenuIconsTint(it, color) }
    }

    /**
     * Images open full screen, files download only when ensureStoragePermission returns true, and
     * videos and URLs open their viewers. Sliders are ignored here because slider taps arrive
     * through the second AttachmentRenderer callback, and null does nothing.
     */
    private fun handleAttachmentClick(uiModel: AttachmentUiModel?) {
        when (uiModel) {
            is AttachmentUiModel.Image -> startActivity(FullscreenImageActivity.getStartIntent(this, uiModel.url, uiModel.name))
            is AttachmentUiModel.File -> {
                if (PermissionUtil.ensureStoragePermission(this)) {
                    viewModel.downloadFile(networkEid, uiModel)
                }
            }
            is AttachmentUiModel.Video -> {
                startActivity(VideoActivity.getStartIntent(this, uiModel.hls, uiModel.url, uiModel.name))
            }
            is AttachmentUiModel.Url -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uiModel.url)))
            }
            is AttachmentUiModel.Slider, null -> Unit
        }
    }

    /**
     * Names default to empty strings so the name list keeps the same length and order as the URL
     * list that position indexes.
     */
    private fun navigateToSliderScreen(previewImages: AttachmentUiModel.Slider, position: Int) {
        navigateToSliderScreen(
            position,
            previewImages.attachments.map { it.url },
            previewImages.attachments.map { it.name ?: "" }
        )
    }

    private fun navigateToSliderScreen(position: Int, imageUrls: List<String>, imageNames: List<String>) {
        startActivity(FullscreenImageActivity.getStartIntent(this, position, imageUrls, imageNames))
    }

    private fun navigateToUserScreen(userEid: String) {
        startActivity(UserActivity.getStartIntent(this, networkEid, userEid))
    }

    /**
     * The readers list gets this item's eid along with the readersCount of the item passed in.
     */
    private fun navigateToReadersScreen(newsItem: NewsTileUiModel) {
        startActivity(UserListActivity.getReadersIntent(this, newsItemEid, newsItem.readersCount))
    }

    private fun navigateToAcknowledgersScreen(newsItem: NewsTileUiModel) {
        startActivity(UserListActivity.getAcknowledgersIntent(this, newsItemEid, newsItem.numAcknowledged))
    }

    private fun navigateToLikersScreen(messageId: String) {
        startActivity(UserListActivity.getLikersIntent(this, messageId))
    }

    /**
     * Looks up the compose fragment added in onCreate and casts it without a null check, so it
     * expects that fragment to be in composeCommentContainer.
     */
    private fun focusInputOnComposeComment() {
        (supportFragmentManager
            .findFragmentById(R.id.composeCommentContainer) as ComposeCommentFragment)
            .showKeyboard()
    }
}
