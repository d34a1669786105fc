package com.vallelix.viewmodel.edithistory

import com.vallelix.viewmodel.rx.Action

/**
 * The edit history screen's only action. Each post loads the full list.
 */
sealed class EditHistoryAction : Action {
    /** Loads (again) every version of the message. */
    data class LoadData(val networkEid: String, val messageEid: String) : EditHistoryAction()
}
