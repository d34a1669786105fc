package com.vallelix.util

/** Four values carried together, read in order by destructuring. */
data class Quadruple<out A, out B, out C, out D>(val first: A, val second: B, val third: C, val fourth: D)
