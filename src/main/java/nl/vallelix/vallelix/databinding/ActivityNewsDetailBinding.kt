/*
 * Binds the news-detail screen. It has a CoordinatorLayout root with a collapsing toolbar and
 * header image, a swipe-to-refresh body, schedule info, the headline and recipient label, an Aztec
 * rich-text body with a read-more link, read and acknowledged counts, and an acknowledge button.
 * The remaining views are split into small group classes, plus a nested ViewMessageEmbedBinding.
 * bind builds every group from the same root, so all lookups happen once when the binding is
 * created. Callers then reach grouped views through paths such as authorInclude.authorHeader.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import nl.vallelix.vallelix.R
import org.wordpress.aztec.AztecText

/**
 * View binding for layout/activity_news_detail.xml. Its parts (footer, counters, author, ...) are
 * groups of that one layout; each part's binding holds the views the screen reads from it.
 */
class ActivityNewsDetailBinding private constructor(
    val root: CoordinatorLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val collapsingToolbar: CollapsingToolbarLayout,
    @JvmField val headerImageView: ImageView,
    @JvmField val newsItemDetailSwipeRefreshLayout: SwipeRefreshLayout,
    @JvmField val newsItemRootView: LinearLayout,
    @JvmField val scheduleTimeContainerCardView: View,
    @JvmField val scheduleTimeTextView: TextView,
    @JvmField val newsItemContainerLayout: LinearLayout,
    @JvmField val messageHeaderTextView: TextView,
    @JvmField val recipientLabelTextView: TextView,
    @JvmField val ackNewsLabelLayout: View,
    @JvmField val messageBodyText: AztecText,
    @JvmField val messageReadMoreText: TextView,
    @JvmField val readByTextView: TextView,
    @JvmField val acknowledgedByTextView: TextView,
    @JvmField val acknowledgeNewsButton: Button,
    @JvmField val pinnerInclude: Pinner,
    @JvmField val authorInclude: Author,
    @JvmField val newsAckInclude: NewsAck,
    @JvmField val translationInclude: Translation,
    @JvmField val embedInclude: ViewMessageEmbedBinding,
    @JvmField val countersInclude: Counters,
    @JvmField val footerInclude: Footer,
    @JvmField val lockedInclude: Locked,
) {
    /**
     * Like every group here except the embed, Pinner takes the whole screen root v rather than its
     * own subtree. Its ids therefore share one namespace with the rest of activity_news_detail and
     * are resolved when the group is constructed.
     */
    class Pinner(v: View) {
        @JvmField val pinInfoContainer: View = v.requireBoundView(R.id.pinInfoContainer)
        @JvmField val pinnerNameTextView: TextView = v.requireBoundView(R.id.pinnerNameTextView)
        @JvmField val pinMoreIcon: ImageView = v.requireBoundView(R.id.pinMoreIcon)
    }

    /**
     * Author groups the author header: its container, the avatar, the name, the timestamp, and an
     * edited label with its divider text.
     */
    class Author(v: View) {
        @JvmField val newsAuthorHeaderContainerLinearLayout: LinearLayout = v.requireBoundView(R.id.newsAuthorHeaderContainerLinearLayout)
        @JvmField val messageAvatarImageView: ImageView = v.requireBoundView(R.id.messageAvatarImageView)
        @JvmField val authorHeader: TextView = v.requireBoundView(R.id.authorHeader)
        @JvmField val messageTimestampTextView: TextView = v.requireBoundView(R.id.messageTimestampTextView)
        @JvmField val isEditedDividerTextView: TextView = v.requireBoundView(R.id.isEditedDividerTextView)
        @JvmField val isEditedTextView: TextView = v.requireBoundView(R.id.isEditedTextView)
    }

    /**
     * NewsAck holds a single text view, separate from ackNewsLabelLayout, which is bound directly
     * on the outer binding.
     */
    class NewsAck(v: View) {
        @JvmField val ackNewsTextView: TextView = v.requireBoundView(R.id.ackNewsTextView)
    }

    /**
     * Translation nests another group, so callers reach its text through
     * translationInclude.bodyInclude.
     */
    class Translation(v: View) {
        @JvmField val translationLayout: LinearLayout = v.requireBoundView(R.id.translationLayout)
        @JvmField val translationLineView: View = v.requireBoundView(R.id.translationLineView)
        /**
         * TranslationBody is built from the same root v, not from translationLayout, so its views
         * are looked up screen-wide like every other group's.
         */
        @JvmField val bodyInclude: TranslationBody = TranslationBody(v)
    }

    /**
     * TranslationBody holds the label, title and HTML body text views of the translated message.
     */
    class TranslationBody(v: View) {
        @JvmField val translationLabelTextView: TextView = v.requireBoundView(R.id.translationLabelTextView)
        @JvmField val translationTitleTextView: TextView = v.requireBoundView(R.id.translationTitleTextView)
        @JvmField val translationBodyHtmlTextView: TextView = v.requireBoundView(R.id.translationBodyHtmlTextView)
    }

    /**
     * Counters holds three counters separated by two views, in the order likes, separator,
     * comments, separator, extras. Hiding one counter may also mean hiding the separator next to
     * it.
     */
    class Counters(v: View) {
        @JvmField val countersLinearLayout: LinearLayout = v.requireBoundView(R.id.countersLinearLayout)
        @JvmField val countersLikesTextView: TextView = v.requireBoundView(R.id.countersLikesTextView)
        @JvmField val counterLikesSeparatorView: View = v.requireBoundView(R.id.counterLikesSeparatorView)
        @JvmField val countersCommentsTextView: TextView = v.requireBoundView(R.id.countersCommentsTextView)
        @JvmField val counterExtrasSeparatorView: View = v.requireBoundView(R.id.counterExtrasSeparatorView)
        @JvmField val countersExtrasTextView: TextView = v.requireBoundView(R.id.countersExtrasTextView)
    }

    /**
     * The like and comment buttons are typed as View, so callers get only View methods on them,
     * such as click listeners and visibility.
     */
    class Footer(v: View) {
        @JvmField val messageFooterLinearLayout: LinearLayout = v.requireBoundView(R.id.messageFooterLinearLayout)
        @JvmField val likeImageButton: View = v.requireBoundView(R.id.likeImageButton)
        @JvmField val commentImageButton: View = v.requireBoundView(R.id.commentImageButton)
    }

    /**
     * Locked is a second footer with its own text, kept apart from Footer so each can be shown or
     * hidden separately.
     */
    class Locked(v: View) {
        @JvmField val messageFooterLockedLayout: LinearLayout = v.requireBoundView(R.id.messageFooterLockedLayout)
        @JvmField val messageFooterLockedText: TextView = v.requireBoundView(R.id.messageFooterLockedText)
    }

    /**
     * Factories for the news-detail binding; the private constructor leaves inflate and bind as
     * the only entry points.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityNewsDetailBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityNewsDetailBinding {
            // The layout is inflated detached so that bind gets the CoordinatorLayout root itself,
            // which it casts.
            val root = inflater.inflate(R.layout.activity_news_detail, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The arguments follow the constructor: the CoordinatorLayout root, then sixteen directly
         * bound views, then Pinner, Author, NewsAck, Translation, the embed binding, Counters,
         * Footer and Locked. Only the embed is bound from a view found by id (embedInclude); the
         * group classes all receive v.
         */
        @JvmStatic
        fun bind(v: View): ActivityNewsDetailBinding =
            ActivityNewsDetailBinding(
                v as CoordinatorLayout,
                v.requireBoundView(R.id.toolbar),
                v.requireBoundView(R.id.collapsingToolbar),
                v.requireBoundView(R.id.headerImageView),
                v.requireBoundView(R.id.newsItemDetailSwipeRefreshLayout),
                v.requireBoundView(R.id.newsItemRootView),
                v.requireBoundView(R.id.scheduleTimeContainerCardView),
                v.requireBoundView(R.id.scheduleTimeTextView),
                v.requireBoundView(R.id.newsItemContainerLayout),
                v.requireBoundView(R.id.messageHeaderTextView),
                v.requireBoundView(R.id.recipientLabelTextView),
                v.requireBoundView(R.id.ackNewsLabelLayout),
                v.requireBoundView(R.id.messageBodyText),
                v.requireBoundView(R.id.messageReadMoreText),
                v.requireBoundView(R.id.readByTextView),
                v.requireBoundView(R.id.acknowledgedByTextView),
                v.requireBoundView(R.id.acknowledgeNewsButton),
                Pinner(v), Author(v), NewsAck(v), Translation(v),
                ViewMessageEmbedBinding.bind(v.requireBoundView(R.id.embedInclude)),
                Counters(v), Footer(v), Locked(v),
            )
    }
}
