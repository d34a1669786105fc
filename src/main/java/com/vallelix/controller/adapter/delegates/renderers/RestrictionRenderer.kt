package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.TextView
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.HasRestriction
import com.vallelix.usecase.StringProvider

/**
 * A locked message shows the locked notice instead of its footer; one that takes no comments keeps
 * its footer and shows that notice.
 */
class RestrictionRenderer(
    private val messageFooterView: View,
    private val messageFooterLockedView: View,
    private val messageFooterLockedText: TextView,
    private val stringProvider: StringProvider,
) : Renderer<HasRestriction> {

    override fun render(item: HasRestriction) {
        val state = item.restrictionState
        // Only ever hides the footer. A message that is not locked leaves it as it already was.
        if (state.isLocked) messageFooterView.setVisible(false)
        // Either restriction shows the notice. Locked takes precedence only in the wording below.
        messageFooterLockedView.setVisible(state.isLocked || state.isCommentsDisabled)
        // Set even while the notice is hidden. The wording depends on the locked flag alone, so a
        // message that is both locked and closed to comments gets the locked text.
        messageFooterLockedText.text = stringProvider.getRestrictionText(state.isLocked)
    }
}
