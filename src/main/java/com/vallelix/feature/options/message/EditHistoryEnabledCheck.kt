/*
 * Reports the option enabled exactly when the stored edited flag is true.
 */
package com.vallelix.feature.options.message

internal class EditHistoryEnabledCheck(private val isEdited: Boolean) : () -> Boolean {
    override fun invoke(): Boolean = isEdited
}
