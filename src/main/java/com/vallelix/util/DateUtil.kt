package com.vallelix.util

import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/** Date and time texts in the user's locale. */
class DateUtil {
    /**
     * The locale is fixed when these formatters are created; use withLocale for another one.
     */
    companion object {
        /** A date such as "May 1, 2024". */
        @JvmField
        val DATE_FORMAT_LOCALIZED: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)

        /** A time such as "10:00 AM". */
        @JvmField
        val TIME_FORMAT_LOCALIZED: DateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
    }
}
