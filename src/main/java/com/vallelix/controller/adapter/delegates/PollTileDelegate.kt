/*
 * Turns PollTileUiModel items into poll-message rows in a RecyclerView, inflating the
 * item_message_poll layout for each new holder. Each ViewHolder looks up its views once, builds a
 * set of renderers around them and attaches its click listeners in init. bind then stores the
 * current item and hands it, or parts of it, to each renderer in turn. The click listeners read
 * that stored item when tapped, so a holder must be bound before any of its views can be clicked.
 */
package com.vallelix.controller.adapter.delegates

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.vallelix.controller.adapter.delegates.renderers.AnswersRenderer
import com.vallelix.controller.adapter.delegates.renderers.BodyRenderer
import com.vallelix.controller.adapter.delegates.renderers.BubbleTextRenderer
import com.vallelix.controller.adapter.delegates.renderers.InteractionRenderer
import com.vallelix.controller.adapter.delegates.renderers.OptionsRenderer
import com.vallelix.controller.adapter.delegates.renderers.PinnerRenderer
import com.vallelix.controller.adapter.delegates.renderers.RestrictionRenderer
import com.vallelix.controller.adapter.delegates.renderers.TileHeaderRenderer
import com.vallelix.controller.adapter.delegates.renderers.TimestampRenderer
import com.vallelix.controller.adapter.delegates.renderers.UserAuthorAvatarRenderer
import com.vallelix.extensions.inflater
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.AuthorState
import com.vallelix.ui.models.Commentable
import com.vallelix.ui.models.HasOptions
import com.vallelix.ui.models.Likeable
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.PollTileUiModel
import com.vallelix.ui.view.imageView.AvatarImageView
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil
import com.vallelix.util.NetworkColors

import nl.vallelix.partspoint.R

/**
 * Only answerClickListener must be supplied. Every other callback defaults to an empty lambda, so
 * a tap with no listener given does nothing.
 */
class PollTileDelegate(
    private val context: Context,
    private val stringProvider: StringProvider,
    private val dateUtil: DateUtil,
    private val answerClickListener: (String, String, Boolean) -> Unit,
    private val messageClickListener: (Message) -> Unit = {},
    private val messageOptionsClickListener: (HasOptions) -> Unit = {},
    private val userClickListener: (String) -> Unit = {},
    private val commentClickListener: (Commentable) -> Unit = {},
    private val recipientsClickListener: (Message) -> Unit = {},
    private val likeClickListener: (Likeable) -> Unit = {},
    private val likersClickListener: (Likeable) -> Unit = {},
    private val urlClickListener: (String) -> Unit = {},
) : AdapterDelegate<PollTileUiModel, PollTileDelegate.ViewHolder> {

    // Derived from the hash code of the PollTileUiModel class object, so every poll tile shares
    // one view type for the life of the process.
    override fun getViewType(): Int {
        return PollTileUiModel::class.java.hashCode()
    }

    // The position is ignored, so the match depends only on the runtime type of the item.
    override fun isForViewType(item: Any, position: Int): Boolean {
        return item is PollTileUiModel
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // Passing parent with attachToRoot false lets the layout's params resolve against the
        // RecyclerView without attaching the view, because RecyclerView attaches rows itself.
        val view = context.inflater.inflate(R.layout.item_message_poll, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(item: PollTileUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    // Declared inner so the holder can reach the delegate's listeners, stringProvider and dateUtil
    // without their being passed in.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Assigned in bind. Because the click lambdas read this field at tap time, a recycled
         * holder always reports its latest bound item. A click before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var item: PollTileUiModel

        // Footer
        private val likeImageButton: View = itemView.findViewById(R.id.likeImageButton)
        /**
         * Kept as fields rather than inline lookups because each is both handed to
         * interactionRenderer and given its own click listener in init.
         */
        private val countersLikesTextView: TextView = itemView.findViewById(R.id.countersLikesTextView)

        // Header
        private val messageAvatarImageView: AvatarImageView = itemView.findViewById(R.id.messageAvatarImageView)
        /**
         * The options button and header text are shared. The button goes to optionsRenderer and
         * gets a click listener, and the header text is used by two renderers and configured for
         * links in init.
         */
        private val headerOptionsCompatImageButton: View = itemView.findViewById(R.id.headerOptionsCompatImageButton)
        private val messageHeaderTextView: TextView = itemView.findViewById(R.id.messageHeaderTextView)

        // Body
        private val messageTitleTextView: TextView = itemView.findViewById(R.id.messageTitleTextView)

        // Renderers
        private val tileHeaderRenderer =
            TileHeaderRenderer<PollTileUiModel>(messageHeaderTextView, userClickListener, recipientsClickListener)
        /**
         * Receives the same messageHeaderTextView as tileHeaderRenderer. In bind it runs after the
         * header renderer.
         */
        private val avatarRenderer =
            UserAuthorAvatarRenderer<PollTileUiModel>(itemView, messageAvatarImageView, messageHeaderTextView)
        private val optionsRenderer = OptionsRenderer(headerOptionsCompatImageButton)

        private val bubbleTextRenderer = BubbleTextRenderer(
            bubbleContainerLinearLayout = itemView.findViewById<View>(R.id.bubbleTitleLinearLayout),
            bubbleTitleTextView = itemView.findViewById<TextView>(R.id.bubbleTitleTextView)
        )

        /**
         * messageFooterView is also handed to restrictionRenderer. Where both renderers set the
         * same property on it, the restriction renderer's later call in bind wins.
         */
        private val interactionRenderer = InteractionRenderer(
            messageFooterView = itemView.findViewById<View>(R.id.messageFooterView),
            likeImageButton = likeImageButton,
            countersLikesTextView = countersLikesTextView,
            countersCommentsTextView = itemView.findViewById<TextView>(R.id.countersCommentsTextView),
            countersExtrasTextView = itemView.findViewById<TextView>(R.id.countersExtrasTextView),
            counterExtrasSeparatorView = itemView.findViewById<View>(R.id.counterExtrasSeparatorView),
            counterLikesSeparatorView = itemView.findViewById<View>(R.id.counterLikesSeparatorView),
            messageCountersView = itemView.findViewById<View>(R.id.messageCountersView),
        )

        /**
         * Needs stringProvider to produce the locked-footer text.
         */
        private val restrictionRenderer = RestrictionRenderer(
            messageFooterView = itemView.findViewById<View>(R.id.messageFooterView),
            messageFooterLockedView = itemView.findViewById<View>(R.id.messageFooterLockedView),
            messageFooterLockedText = itemView.findViewById<TextView>(R.id.message_footer_locked_text),
            stringProvider = stringProvider,
        )

        private val timestampRenderer = TimestampRenderer(
            messageTimestampTextView = itemView.findViewById<TextView>(R.id.messageTimestampTextView),
            isEditedTextView = itemView.findViewById<View>(R.id.isEditedTextView),
            isEditedDividerTextView = itemView.findViewById<View>(R.id.isEditedDividerTextView),
            messageTimestampImageView = itemView.findViewById<View>(R.id.messageTimestampImageView),
            isEndedDividerTextView = itemView.findViewById<View>(R.id.isEndedDividerTextView),
            isEndedTextView = itemView.findViewById<View>(R.id.isEndedTextView),
            dateUtil = dateUtil,
        )

        private val bodyRenderer = BodyRenderer(
            messageBodyView = itemView.findViewById<TextView>(R.id.messageBodyView),
            messageReadMoreView = itemView.findViewById<TextView>(R.id.messageReadMoreView),
            userClickListener = userClickListener,
            messageClickListener = messageClickListener,
            urlClickListener = urlClickListener
        )

        private val answersRenderer = AnswersRenderer(
            openPollDetailsButton = itemView.findViewById<Button>(R.id.openPollDetailsButton),
            answersRecyclerView = itemView.findViewById<RecyclerView>(R.id.answersRecyclerView),
            stringProvider = stringProvider,
            answerClickListener = answerClickListener,
            messageClickListener = messageClickListener,
        )

        private val pinnerRenderer = PinnerRenderer(
            viewPinnerInfo = itemView.findViewById<View>(R.id.viewPinnerInfo),
            pinnerNameTextView = itemView.findViewById<TextView>(R.id.pinnerNameTextView),
            pinMoreIcon = itemView.findViewById<View>(R.id.pinMoreIcon)
        )

        /**
         * Runs once per holder, so listeners are not recreated on every bind. Each listener
         * forwards the item that is bound at the moment of the tap.
         */
        init {
            itemView.setOnClickListener { messageClickListener.invoke(item) }

            likeImageButton.setOnClickListener { likeClickListener.invoke(item) }
            countersLikesTextView.setOnClickListener { likersClickListener.invoke(item) }
            itemView.findViewById<ImageButton>(R.id.commentImageButton)
                .setOnClickListener { commentClickListener(item) }

            messageAvatarImageView.setOnClickListener {
                navigateToAuthor()
            }

            headerOptionsCompatImageButton.setOnClickListener { messageOptionsClickListener.invoke(item) }
            // LinkMovementMethod lets clickable spans in the header text respond to taps. The link
            // colour comes from the shared NetworkColors instance.
            messageHeaderTextView.setLinkTextColor(NetworkColors.getInstance().defaultPrimaryTextColor)
            messageHeaderTextView.movementMethod = LinkMovementMethod.getInstance()
        }

        private fun navigateToAuthor() {
            // For an anonymized author a long toast is shown instead of navigating. Otherwise a
            // null authorEid makes the tap do nothing, and a non-null one is passed to
            // userClickListener.
            if (item.authorState != AuthorState.ANONYMIZED) {
                item.authorEid?.let(userClickListener)
            } else {
                Toast.makeText(itemView.context, R.string.CONVERSATION_DELETED_USER_BANNER, Toast.LENGTH_LONG)
                    .show()
            }
        }

        /**
         * Stores the item first so later clicks see it. It then runs every renderer, including
         * bubbleTextRenderer and interactionRenderer, which receive only item.bubbleText and
         * item.interactions.
         */
        fun bind(item: PollTileUiModel) {
            this.item = item
            tileHeaderRenderer.render(item)

            bubbleTextRenderer.render(item.bubbleText)
            interactionRenderer.render(item.interactions)
            restrictionRenderer.render(item)
            optionsRenderer.render(item)
            timestampRenderer.render(item)
            answersRenderer.render(item)
            bodyRenderer.render(item)
            avatarRenderer.render(item)
            pinnerRenderer.render(item)
            // Called after pinnerRenderer.render, so the "more" icon ends up hidden in poll tiles
            // whatever render set.
            pinnerRenderer.isMoreIconVisible(false)
            renderTitle(item.title)
        }

        private fun renderTitle(title: String) {
            messageTitleTextView.text = title
            // The text is always set, but a blank title such as "" or "  " hides the view.
            messageTitleTextView.setVisible(title.isNotBlank())
        }
    }
}
