/*
 * True only when the whole string matches Android's email address pattern.
 */
package com.vallelix.util

import android.util.Patterns

object ValidationUtils {

    @JvmStatic
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
