package com.vallelix.util

import android.content.SharedPreferences

/**
 * The small values the app keeps between runs, in the app's SharedPreferences: the session (access
 * token, active network), what the user accepted on this device, and login conveniences.
 * [clearSession] forgets the session and keeps what outlives it (usernames for autocomplete, the
 * analytics opt-in state of the SDK).
 */
class SharedStorageUtils(private val preferences: SharedPreferences) {

    /** The access token of the signed-in user, or null when signed out. */
    val accessToken: String?
        get() = preferences.getString(KEY_ACCESS_TOKEN, null)

    fun storeAccessToken(token: String?) {
        // apply writes to disk in the background; later reads see the new value at once. A null
        // token removes the key.
        preferences.edit().putString(KEY_ACCESS_TOKEN, token).apply()
    }

    /**
     * EID of the network the user is in, or null before one is picked. Readable both as this
     * property and as [getNetworkEid].
     */
    val networkEid: String?
        @JvmName("networkEidValue") get() = getNetworkEid()

    fun getNetworkEid(): String? = preferences.getString(KEY_NETWORK_EID, null)

    fun storeNetworkEid(networkEid: String?) {
        preferences.edit().putString(KEY_NETWORK_EID, networkEid).apply()
    }

    /** EID of the signed-in user, which names the user's realtime channels; null when signed out. */
    fun getAccountId(): String? = preferences.getString(KEY_ACCOUNT_ID, null)

    fun storeAccountId(accountId: String?) {
        preferences.edit().putString(KEY_ACCOUNT_ID, accountId).apply()
    }

    /** How many networks the user had when the list was last loaded; 0 before that. */
    val networkCount: Int
        get() = preferences.getInt(KEY_NETWORK_COUNT, 0)

    fun storeNetworkCount(count: Int) {
        preferences.edit().putInt(KEY_NETWORK_COUNT, count).apply()
    }

    /** Every username that signed in on this device, most recent first. */
    val usernamesForLoginAutocomplete: List<String>
        get() = preferences.getString(KEY_USERNAMES, null)
            ?.split(USERNAME_SEPARATOR)
            ?.filter { it.isNotEmpty() }
            .orEmpty()

    fun storeUsernameForLoginAutocomplete(username: String) {
        val trimmed = username.trim()
        if (trimmed.isEmpty()) return
        // Moves the name to the front and drops earlier entries that differ only in case, e.g.
        // ["Ann", "bob"] storing " ANN " gives ["ANN", "bob"].
        val usernames = listOf(trimmed) + usernamesForLoginAutocomplete.filter { !it.equals(trimmed, ignoreCase = true) }
        preferences.edit().putString(KEY_USERNAMES, usernames.joinToString(USERNAME_SEPARATOR)).apply()
    }

    /** True once [storePrivacyStatementAcceptedLocally] was called for this version (null counts as a version). */
    fun isPrivacyStatementAcceptedLocally(version: String?): Boolean =
        preferences.getStringSet(KEY_ACCEPTED_PRIVACY_VERSIONS, emptySet())!!.contains(version.orEmpty())

    fun storePrivacyStatementAcceptedLocally(version: String?) {
        // Copies the set, because the set returned by getStringSet must not be changed in place.
        val versions = preferences.getStringSet(KEY_ACCEPTED_PRIVACY_VERSIONS, emptySet())!!.toMutableSet()
        versions.add(version.orEmpty())
        preferences.edit().putStringSet(KEY_ACCEPTED_PRIVACY_VERSIONS, versions).apply()
    }

    /** Whether the analytics SDK was last opted in, so an opt-out can still reach it after a restart. */
    fun isMixpanelTrackingEnabled(): Boolean = preferences.getBoolean(KEY_MIXPANEL_ENABLED, false)

    fun storeMixpanelTrackingEnabled(enabled: Boolean) {
        preferences.edit().putBoolean(KEY_MIXPANEL_ENABLED, enabled).apply()
    }

    /** Forgets the session: token, active network, network count, accepted statements, pending terms. */
    fun clearSession() {
        // One editor, so all keys are removed in a single write. Usernames and the analytics
        // opt-in stay.
        preferences.edit()
            .remove(KEY_ACCESS_TOKEN)
            .remove(KEY_NETWORK_EID)
            .remove(KEY_ACCOUNT_ID)
            .remove(KEY_NETWORK_COUNT)
            .remove(KEY_ACCEPTED_PRIVACY_VERSIONS)
            .remove(KEY_HAS_PENDING_TERMS)
            .apply()
    }

    private companion object {
        const val KEY_ACCESS_TOKEN = "access_token"
        const val KEY_NETWORK_EID = "network_eid"
        const val KEY_ACCOUNT_ID = "account_id"
        const val KEY_NETWORK_COUNT = "network_count"
        const val KEY_USERNAMES = "login_usernames"
        /**
         * Usernames are trimmed before joining, so none starts or ends with this separator.
         */
        const val USERNAME_SEPARATOR = "\n"
        const val KEY_ACCEPTED_PRIVACY_VERSIONS = "accepted_privacy_statement_versions"
        const val KEY_MIXPANEL_ENABLED = "mixpanel_tracking_enabled"

        /** Written by SelectNetworkActivity.storePendingTermsAvailable straight into the preferences. */
        const val KEY_HAS_PENDING_TERMS = "has_pending_terms"
    }
}
