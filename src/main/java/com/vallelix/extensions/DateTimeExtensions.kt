package com.vallelix.extensions

import android.content.Context
import android.text.format.DateUtils
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/** A date such as "May 20, 2024". */
val DATE_FORMATTER_MONTH_DAY_YEAR: DateTimeFormatter = DateTimeFormatter.ofPattern("MMM d, yyyy")

/** The time as the device shows it: "17:30" in 24-hour format, else "5:30 PM". */
fun LocalTime.format(is24HourFormat: Boolean): String =
    format(DateTimeFormatter.ofPattern(if (is24HourFormat) "HH:mm" else "h:mm a"))

/** The moment in the device's zone as the user reads it, e.g. "May 20, 2024", with the time when [withTime]. */
fun Instant.beautify(context: Context, withTime: Boolean): String {
    // FORMAT_SHOW_YEAR keeps the year even for this year's dates; the time follows the device's
    // 12/24-hour setting.
    val flags = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or (if (withTime) DateUtils.FORMAT_SHOW_TIME else 0)
    // toEpochMilli throws ArithmeticException for instants too far out for a long.
    return DateUtils.formatDateTime(context, toEpochMilli(), flags)
}

/** The wall time in the device's zone as the API takes it, e.g. "2024-05-20T17:30:00+02:00". */
fun LocalDateTime.toIsoString(): String =
    atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
