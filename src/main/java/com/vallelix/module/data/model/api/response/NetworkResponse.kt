package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * A network the user belongs to, as `GET networks/` lists it and `GET networks/{network_eid}/`
 * returns it.
 */
data class NetworkResponse(
    @SerializedName("EID") val eid: String = "",
    val name: String = "",
    val logoUrl: String? = null,
    val theme: Theme? = null,
    val terms: Terms? = null,
    val privacyStatement: PrivacyStatement? = null,
    val endUserMetaData: EndUserMetaDataResponse = EndUserMetaDataResponse(),
    val features: FeaturesResponse? = null,
    /** Names of the network-wide permissions the user has, e.g. "pin_update". */
    val permissions: List<String>? = null,
    @SerializedName("translationsEnabled") val isTranslationsEnabled: Boolean? = null,
    val numUnreadAlertsCoalesced: Int = 0,
    val numUnreadConversations: Int = 0
) {
    /** Colors as "#RRGGBB" (or "#AARRGGBB"); a missing color keeps the app's default. */
    data class Theme(
        val toolbarBgColor: String? = null,
        val toolbarFgColor: String? = null,
        val buttonColor: String? = null,
        val linkColor: String? = null
    )

    /** The network's terms and conditions: [content] is their text (HTML allowed). */
    data class Terms(
        val name: String? = null,
        val version: String? = null,
        val content: String? = null,
        val url: String? = null
    )

    /** The network's privacy statement: [content] is its text (HTML allowed). */
    data class PrivacyStatement(
        val name: String? = null,
        val version: String? = null,
        val content: String? = null,
        val url: String? = null
    )

    /** True when the user holds [permission] in this network (or in its end-user metadata). */
    fun hasPermission(permission: String): Boolean =
        permissions?.contains(permission) == true ||
            endUserMetaData.permissions?.contains(permission) == true

    /**
     * copy() returns a new NetworkResponse with only the unread alerts count replaced. The
     * receiver keeps its old count, so callers must use the returned value.
     */
    fun withNumUnreadAlertsCoalesced(numUnreadAlertsCoalesced: Int): NetworkResponse =
        copy(numUnreadAlertsCoalesced = numUnreadAlertsCoalesced)

    /**
     * Same as withNumUnreadAlertsCoalesced, for the unread conversations count. The receiver is
     * left as it was.
     */
    fun withNumUnreadConversations(numUnreadConversations: Int): NetworkResponse =
        copy(numUnreadConversations = numUnreadConversations)
}
