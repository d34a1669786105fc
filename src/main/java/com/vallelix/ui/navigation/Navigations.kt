package com.vallelix.ui.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vallelix.feature.compose.message.ComposeMessageActivity
import com.vallelix.feature.user.profile.UserActivity
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.activities.RecipientListActivity
import com.vallelix.viewmodel.delegates.messageactions.ReasonNavigateFailed

/** Leave the screen, e.g. once its message is deleted. */
object CloseScreen : NavigateTo

/** The images [imageUrls] (named [imageNames]) full screen, starting at [position]. */
data class NavigateToImagesScreen(val position: Int, val imageUrls: List<String>, val imageNames: List<String>) : NavigateTo

/**
 * The recipients of the message [messageEid].
 */
data class NavigateToRecipients(val messageEid: String) : NavigateTo

/**
 * The profile of the user [userEid].
 */
data class NavigateToUser(val userEid: String) : NavigateTo

/** A user's profile was asked for and cannot be opened. */
data class NavigateToUserFailed(val reasonNavigateFailed: ReasonNavigateFailed) : NavigateTo

/** A web page, outside the app. */
data class NavigateToUrl(val url: String) : NavigateTo

/** The edit screen of a message of [messageType]. */
data class NavigateToEditMessage(val messageEid: String, val messageType: MessageModel.Type) : NavigateTo

/** The intent that opens [this] in [networkEid]; null for a destination a screen handles itself. */
fun NavigateTo.toIntent(context: Context, networkEid: String): Intent? = when (this) {
    is NavigateToUser -> UserActivity.getStartIntent(context, networkEid, userEid)
    is NavigateToRecipients -> RecipientListActivity.getStartIntent(context, networkEid, messageEid)
    is NavigateToUrl -> Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // The editor takes updates and comments (EditRuleAction offers Edit for those); the news composer only writes new items.
    // No screen here knows a comment's recipient name, so the editor is given none to show.
    is NavigateToEditMessage -> when (messageType) {
        // Updates open the message composer in edit mode for the message. Other message kinds fall
        // through to null.
        MessageModel.Type.UPDATE -> ComposeMessageActivity.editUpdateIntent(context, networkEid, messageEid)
        MessageModel.Type.COMMENT -> ComposeMessageActivity.editCommentIntent(context, networkEid, messageEid, "")
        else -> null
    }
    else -> null
}

/**
 * The extension above compiles to the same JVM signature, toIntent(NavigateTo, Context, String).
 * This name avoids the clash and lets Java callers use intentOf.
 */
@JvmName("intentOf")
fun toIntent(navigateTo: NavigateTo, context: Context, networkEid: String): Intent? = navigateTo.toIntent(context, networkEid)
