package com.vallelix.api

import com.vallelix.module.data.model.api.response.ApplicationResponse

object ApiJsonResponseParsers {
    private const val ENTRY_ANDROID = "android"
    private const val ENTRY_WEB = "web"

    /**
     * The entry an Android device opens an app with: its Android entry before its web entry, or only
     * the web entry when [webOnly]. Entries without an address do not count; null when none fits.
     */
    @JvmStatic
    fun getBestAppEntry(entries: List<ApplicationResponse.Entry>, webOnly: Boolean): ApplicationResponse.Entry? {
        val types = if (webOnly) listOf(ENTRY_WEB) else listOf(ENTRY_ANDROID, ENTRY_WEB)
        // The order of types is the preference. An Android entry with an address wins over any web
        // entry, wherever each sits in entries.
        return types.firstNotNullOfOrNull { type -> entries.firstOrNull { it.type == type && !it.url.isNullOrEmpty() } }
    }
}
