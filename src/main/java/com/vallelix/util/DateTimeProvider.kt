package com.vallelix.util

import org.threeten.bp.ZoneId

/** The device's clock settings, behind a class so callers can be given others. */
class DateTimeProvider {
    /**
     * Read on every call, so a change of the device's zone is seen.
     */
    fun getDefaultZoneId(): ZoneId = ZoneId.systemDefault()
}
