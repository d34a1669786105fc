/*
 * Turns a statement model into a LockoutUiModel that pairs its url with the localized agree-switch
 * text from string resources.
 */
package com.vallelix.feature.activitycontrol

import android.content.Context
import com.vallelix.module.data.model.domain.ActivityControlStatementModel
import nl.vallelix.partspoint.R

class LockoutUiMapper(private val context: Context) {

    fun mapLockoutUiModel(statementModel: ActivityControlStatementModel): LockoutUiModel =
        LockoutUiModel(
            statementModel.url,
            context.getString(R.string.ACTIVITY_CONTROL_CONFIRM_AGREE_SWITCH)
        )
}
