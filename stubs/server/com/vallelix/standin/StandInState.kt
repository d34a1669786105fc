// Stand-in for the app's backend API (not available here): its in-memory state and seed data.
package com.vallelix.standin

import java.time.Instant

class StandInUser(
    val eid: String,
    val fullName: String,
    val email: String,
    var password: String,
    val jobTitle: String? = null,
    /** Signed in with a temporary password: every network lists resetTemporaryPasswordPrecondition. */
    var temporaryPassword: Boolean = false,
    val trackingConsent: String = "unknown"
)

/** Terms and conditions or a privacy statement. */
data class LegalDocument(val name: String, val version: String, val content: String, val url: String? = null)

/** What a locked out user has to accept in a network with activityControlEnabled. */
data class ActivityControlStatement(val name: String, val url: String?)

/** A menu item as the API sends it; [eid] only for "App", [urlType] (type, eid or url) only for "InternalDestination". */
data class MenuItem(
    val type: String,
    val uri: String,
    val title: String,
    val icon: String,
    val menuEntryType: String = "secondary",
    val eid: String? = null,
    val urlType: Map<String, String>? = null
)

class StandInNetwork(
    val eid: String,
    val name: String,
    val theme: Map<String, String>,
    val terms: LegalDocument?,
    val privacyStatement: LegalDocument?,
    val features: Set<String>,
    val permissions: List<String>,
    var menu: List<MenuItem>,
    val statement: ActivityControlStatement?
)

/** One user in one network: what is still pending for them there. */
class Membership(
    val userEid: String,
    val networkEid: String,
    var pendingTerms: Boolean = false,
    var pendingPrivacyStatement: Boolean = false,
    var dailyUsageExceeded: Boolean = false,
    var statementAcceptedAt: Instant? = null,
    var unreadAlerts: Int = 0,
    val permissions: List<String> = emptyList()
)

/** The seed: five users, four networks. Emails and passwords are constants for tests. */
object Seed {
    const val HARBOR = "net-harbor"
    const val SUMMIT = "net-summit"
    const val LAKESIDE = "net-lakeside"
    const val NORTHGATE = "net-northgate"

    /** One network (Harbor), nothing pending. */
    const val SINGLE_EMAIL = "sam.single@vallelix.test"
    const val SINGLE_PASSWORD = "Harbor#2024"
    /** Two networks (Harbor, Summit). */
    const val MULTI_EMAIL = "mia.multi@vallelix.test"
    const val MULTI_PASSWORD = "TwoNets#2024"
    /** Lakeside, with terms (version 3) and privacy statement (version 4) pending. */
    const val TERMS_EMAIL = "tara.terms@vallelix.test"
    const val TERMS_PASSWORD = "Lakeside#2024"
    /** Harbor, signed in with a temporary password to replace. */
    const val TEMPORARY_EMAIL = "tim.temp@vallelix.test"
    const val TEMPORARY_PASSWORD = "Temp#1234"
    /** Northgate (activity control on): daily usage exceeded, statement not accepted. */
    const val LOCKED_EMAIL = "lou.locked@vallelix.test"
    const val LOCKED_PASSWORD = "Northgate#2024"

    const val SINGLE_EID = "user-sam"
    const val MULTI_EID = "user-mia"
    const val TERMS_EID = "user-tara"
    const val TEMPORARY_EID = "user-tim"
    const val LOCKED_EID = "user-lou"

    fun users() = listOf(
        StandInUser(SINGLE_EID, "Sam Single", SINGLE_EMAIL, SINGLE_PASSWORD, "Dock planner", trackingConsent = "accepted"),
        StandInUser(MULTI_EID, "Mia Multi", MULTI_EMAIL, MULTI_PASSWORD, "Site manager"),
        StandInUser(TERMS_EID, "Tara Terms", TERMS_EMAIL, TERMS_PASSWORD, "Nurse"),
        StandInUser(TEMPORARY_EID, "Tim Temp", TEMPORARY_EMAIL, TEMPORARY_PASSWORD, temporaryPassword = true),
        StandInUser(LOCKED_EID, "Lou Locked", LOCKED_EMAIL, LOCKED_PASSWORD, "Guard")
    )

    private fun theme(bg: String, fg: String, button: String, link: String) =
        mapOf("toolbarBgColor" to bg, "toolbarFgColor" to fg, "buttonColor" to button, "linkColor" to link)

    fun networks() = listOf(
        StandInNetwork(
            HARBOR, "Harbor Logistics", theme("#0B4F8A", "#FFFFFF", "#F28C28", "#0B4F8A"),
            LegalDocument("Harbor terms", "1", "<p>Use the Harbor network for work.</p>"),
            LegalDocument("Harbor privacy", "2", "<p>Harbor keeps your messages for a year.</p>"),
            setOf("customMenu", "eventRemindersEnabled", "privateMessagesEnabled", "trackingUsersEnabled", "acknowledgeableNews"),
            listOf("pin_update"),
            listOf(
                MenuItem("Feature", "feature://timeline", "Timeline", "home", "primary"),
                MenuItem("App", "https://apps.harbor.test/roster", "Roster", "calendar", eid = "app-roster"),
                MenuItem("InternalLink", "https://harbor.vallelix.test/pages/handbook", "Handbook", "book"),
                MenuItem("ExternalLink", "https://www.example.com/harbor", "Harbor website", "link")
            ),
            null
        ),
        StandInNetwork(
            SUMMIT, "Summit Works", theme("#2E7D32", "#FFFFFF", "#2E7D32", "#1B5E20"),
            null, null,
            setOf("customMenu", "taskManagement", "searchV2", "multiplePins", "pinningPolls"),
            emptyList(),
            listOf(
                MenuItem("Feature", "feature://tasks", "Tasks", "check", "primary"),
                MenuItem("InternalDestination", "vallelix://people", "Colleagues", "people", urlType = mapOf("type" to "People")),
                MenuItem("InternalDestination", "vallelix://groups/grp-crew", "Crew", "group", urlType = mapOf("type" to "Group", "eid" to "grp-crew")),
                MenuItem("InternalDestination", "vallelix://web", "Safety portal", "shield", urlType = mapOf("type" to "Web", "url" to "https://safety.summit.test")),
                MenuItem("Page", "vallelix://pages/page-welcome", "Welcome", "star")
            ),
            null
        ),
        StandInNetwork(
            LAKESIDE, "Lakeside Clinic", theme("#6A1B9A", "#FFFFFF", "#8E24AA", "#6A1B9A"),
            LegalDocument("Lakeside terms", "3", "<p>Patient data stays in the clinic.</p>"),
            LegalDocument("Lakeside privacy", "4", "<p>We store your name and shifts.</p>"),
            setOf("scheduledNewsEnabled"), emptyList(), emptyList(), null
        ),
        StandInNetwork(
            NORTHGATE, "Northgate Security", theme("#263238", "#FFEB3B", "#FFC107", "#FF6F00"),
            null, null, setOf("activityControlEnabled", "customMenu"), emptyList(),
            listOf(MenuItem("Feature", "feature://timeline", "Timeline", "home", "primary")),
            ActivityControlStatement("Working hours statement", "https://northgate.test/working-hours")
        )
    )

    fun memberships() = listOf(
        Membership(SINGLE_EID, HARBOR, permissions = listOf("pin_update")),
        Membership(MULTI_EID, HARBOR, unreadAlerts = 2),
        Membership(MULTI_EID, SUMMIT),
        Membership(TERMS_EID, LAKESIDE, pendingTerms = true, pendingPrivacyStatement = true),
        Membership(TEMPORARY_EID, HARBOR),
        Membership(LOCKED_EID, NORTHGATE, dailyUsageExceeded = true)
    )
}
