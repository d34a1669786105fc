/*
 * Turns message option models into sheet rows with localized titles and pin subtitles, and builds
 * the text of the dialog shown before an option is applied. Every string is resolved through the
 * given context when the method runs.
 */
package com.vallelix.feature.options.message

import android.content.Context
import com.vallelix.module.data.model.domain.MessageOptionModel
import com.vallelix.module.data.model.domain.OptionType
import nl.vallelix.partspoint.R
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

class MessageOptionsUiMapper(private val context: Context) {

    fun map(model: MessageOptionModel) = MessageOption(
        messageEid = model.messageEid,
        optionType = model.type,
        messageType = model.messageType,
        title = context.getString(title(model.type)),
        subtitle = model.pinnedUntilDate?.let {
            // Only a model with a pinned-until date gets a subtitle, formatted in the locale's
            // medium date-time style.
            context.getString(R.string.MESSAGE_OPTION_PINNED_UNTIL, it.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)))
        },
        authorEid = model.authorEid
    )

    /** What to ask before [option] is applied: deleting, or pinning over another pinned message. */
    fun confirmation(option: MessageOption) = Confirmation(
        option,
        if (option.optionType == OptionType.DELETE) {
            text(R.string.MESSAGE_OPTION_DELETE_TITLE, R.string.MESSAGE_OPTION_DELETE_BODY, R.string.MESSAGE_OPTION_DELETE)
        } else {
            // Any type other than DELETE gets the pin-replacement text; MessageOptionsInteractor
            // asks for confirmation only for DELETE and PIN.
            text(R.string.MESSAGE_OPTION_PIN_REPLACE_TITLE, R.string.MESSAGE_OPTION_PIN_REPLACE_BODY, R.string.MESSAGE_OPTION_PIN)
        }
    )

    /**
     * Resolves each of the three resources to a string for Confirmation.Text.
     */
    private fun text(title: Int, body: Int, button: Int) =
        Confirmation.Text(context.getString(title), context.getString(body), context.getString(button))

    /**
     * Exhaustive over OptionType, so adding a type fails to compile until it gets a title here.
     */
    private fun title(type: OptionType): Int = when (type) {
        OptionType.NOTIFICATIONS_OFF -> R.string.MESSAGE_OPTION_NOTIFICATIONS_OFF
        OptionType.NOTIFICATIONS_ON -> R.string.MESSAGE_OPTION_NOTIFICATIONS_ON
        OptionType.UN_VOTE -> R.string.MESSAGE_OPTION_UN_VOTE
        OptionType.EDIT -> R.string.MESSAGE_OPTION_EDIT
        OptionType.NOT_COMMENTABLE -> R.string.MESSAGE_OPTION_NOT_COMMENTABLE
        OptionType.COMMENTABLE -> R.string.MESSAGE_OPTION_COMMENTABLE
        OptionType.LOCK -> R.string.MESSAGE_OPTION_LOCK
        OptionType.UNLOCK -> R.string.MESSAGE_OPTION_UNLOCK
        OptionType.END_POLL -> R.string.MESSAGE_OPTION_END_POLL
        OptionType.DELETE -> R.string.MESSAGE_OPTION_DELETE
        OptionType.PIN -> R.string.MESSAGE_OPTION_PIN
        OptionType.UNPIN -> R.string.MESSAGE_OPTION_UNPIN
        OptionType.CANCEL_EVENT -> R.string.MESSAGE_OPTION_CANCEL_EVENT
        OptionType.REINSTATE_EVENT -> R.string.MESSAGE_OPTION_REINSTATE_EVENT
        OptionType.EDIT_HISTORY -> R.string.MESSAGE_OPTION_EDIT_HISTORY
        OptionType.TRANSLATE -> R.string.MESSAGE_OPTION_TRANSLATE
        OptionType.REMOVE_TRANSLATION -> R.string.MESSAGE_OPTION_REMOVE_TRANSLATION
        OptionType.REPORT_MESSAGE -> R.string.MESSAGE_OPTION_REPORT_MESSAGE
        OptionType.REPORT_USER -> R.string.MESSAGE_OPTION_REPORT_USER
    }
}
