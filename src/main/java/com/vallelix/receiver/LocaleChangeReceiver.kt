package com.vallelix.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.threeten.bp.ZoneId
import java.util.TimeZone

/**
 * Keeps the default time zone in step with the device when the user changes it.
 */
class LocaleChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_TIMEZONE_CHANGED) {
            // A broadcast without the zone extra leaves the default as it is. An ID that ZoneId.of
            // cannot parse throws.
            intent.getStringExtra(Intent.EXTRA_TIMEZONE)?.let { TimeZone.setDefault(TimeZone.getTimeZone(ZoneId.of(it).id)) }
        }
    }
}
