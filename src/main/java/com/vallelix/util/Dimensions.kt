package com.vallelix.util

import kotlin.math.roundToInt

/** A dimension in pixels rounded to whole pixels. */
fun Float.roundToIntPx(): Int = roundToInt()
