package com.vallelix.module.data.model.api.response

/**
 * What the network knows about the signed-in user (`endUserMetaData` of a network): the steps
 * still due before the network may be opened, and how the user is tracked. A precondition that is
 * absent or null is not pending.
 */
data class EndUserMetaDataResponse(
    val pendingTermsAndConditionsPrecondition: Precondition? = null,
    val pendingPrivacyStatementPrecondition: Precondition? = null,
    val resetTemporaryPasswordPrecondition: Precondition? = null,
    val trackingInfo: TrackingInfo? = null,
    val permissions: List<String>? = null
) {
    /** A pending step; [version] is the version of the document to accept, when there is one. */
    data class Precondition(
        val version: String? = null
    )

    /**
     * Only the mixpanel entry is mapped. Gson drops any other analytics service in the JSON, and a
     * null mixpanel means no entry was sent.
     */
    data class TrackingInfo(
        val mixpanel: TrackingEntry? = null
    ) {
        /**
         * How one analytics service tracks this user: [trackingId] is the id the user is known by,
         * [shouldTrack] whether the user may be tracked at all, [properties] extra values sent with
         * every event.
         */
        data class TrackingEntry(
            val trackingId: String = "",
            val shouldTrack: Boolean = false,
            val properties: Map<String, String>? = null
        )
    }
}
