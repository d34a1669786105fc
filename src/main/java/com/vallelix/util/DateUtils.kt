/*
 * Tests whether two times share a calendar date, or, when allowed, are exactly one whole day
 * apart.
 */
package com.vallelix.util

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

fun isSingleDay(startTime: ZonedDateTime, endTime: ZonedDateTime, allowOneDayGap: Boolean): Boolean {
    val differentDays = startTime.until(endTime, ChronoUnit.DAYS)
    return allowOneDayGap && differentDays == 1L || startTime.toLocalDate() == endTime.toLocalDate()
}
