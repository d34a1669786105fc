package com.vallelix.usecase

import android.content.Context

/** Texts of the app's resources for code that has no context of its own. */
class StringProvider(private val context: Context)
