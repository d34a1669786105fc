package com.vallelix.viewmodel.update

import com.vallelix.viewmodel.rx.Action

/**
 * withTranslation defaults to false.
 */
sealed class UpdateAction : Action {
    /** Loads the update from the API and keeps observing the stored one, with its translation when asked. */
    data class LoadData(val networkEid: String, val messageEid: String, val withTranslation: Boolean = false) : UpdateAction()
}
