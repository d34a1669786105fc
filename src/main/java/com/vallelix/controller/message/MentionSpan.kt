package com.vallelix.controller.message

import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

/** Marks a user's name in a text being written as a mention of the user [eid]. */
class MentionSpan(val eid: String, @ColorInt color: Int) : ForegroundColorSpan(color)
