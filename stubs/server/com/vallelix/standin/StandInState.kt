// Stand-in for the app's backend API (not available here): its in-memory state and seed data.
package com.vallelix.standin

import java.time.Instant
import java.time.OffsetDateTime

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
    val statement: ActivityControlStatement?,
    val announcements: List<FeatureAnnouncement> = emptyList()
)

data class FeatureAnnouncement(val eid: String, val title: String)

/** A group of a network; [members] are user eids, [muted] the members who turned its notifications off. */
class StandInGroup(
    val eid: String, val networkEid: String, val name: String, val description: String?, val groupType: String,
    val parentEid: String? = null, var members: List<String> = emptyList(), val muted: MutableSet<String> = mutableSetOf()
)

data class Attachment(val filename: String, val mimeType: String, val size: Long)

/** The original text of a message, or an edit of it. */
class MessageVersion(val text: String, val created: OffsetDateTime, val attachments: List<Attachment> = emptyList())

/** A message; its text is the last of [versions]. Eids of users (groups, networks in [recipients]); [assignees] to completed, [votes] to answer. */
class StandInMessage(
    val eid: String, val networkEid: String, val messageType: String, val authorEid: String,
    val versions: MutableList<MessageVersion>, var title: String? = null, val container: String = networkEid,
    val parent: String? = null, val recipients: List<String> = emptyList(),
    val likers: MutableSet<String> = linkedSetOf(), val readers: MutableSet<String> = linkedSetOf(),
    val acknowledgeable: Boolean = false, val acknowledgers: MutableSet<String> = linkedSetOf(),
    val assignees: MutableMap<String, Boolean> = linkedMapOf(), var dueDate: OffsetDateTime? = null,
    val pollAnswers: List<String> = emptyList(), val votes: MutableMap<String, Int> = linkedMapOf(),
    var deletedBy: String? = null,
    /** A task for a group or network: "shared" (one completion for all) or "split" (each assignee); null for one user. */
    val taskType: String? = null,
    /** Who marked a shared or individual task completed last. */
    var completedBy: String? = null,
    /** Title and text in another language, served as the message's translation (none: 404). */
    val translation: Pair<String?, String>? = null,
    /** A poll that ended takes no votes. */
    var pollEnded: Boolean = false,
    /** An event: its time and place; [rsvps] user to attending|maybe|not_attending, [reminders] user to minutes before. */
    val eventStart: OffsetDateTime? = null, val eventEnd: OffsetDateTime? = null, val location: String? = null,
    val rsvps: MutableMap<String, String> = linkedMapOf(), val reminders: MutableMap<String, List<Int>> = linkedMapOf()
) {
    var locked = false
    var commentable = true
    /** The users the text mentions, by eid. */
    var mentionedUsers: List<String> = emptyList()
    /** Pinned to the top of its timeline, until [pinnedUntil] when set. */
    var pinned = false
    var pinnedUntil: OffsetDateTime? = null
    /** Users who turned the message's notifications on (true) or off (false) themselves. */
    val subscriptions: MutableMap<String, Boolean> = linkedMapOf()

    val numLikes: Int get() = likers.size
    /** The file of a message of type "file". */
    var file: Attachment? = null
}

/** A custom page of a network; [current] is the one a network shows by default. */
data class StandInPage(val eid: String, val networkEid: String, val title: String, val icon: String, val body: String, val current: Boolean = false)

/** An app of a network with its entries, type ("android", "web", "ios") to address. */
data class StandInApp(val eid: String, val networkEid: String, val name: String, val localName: String, val entries: List<Pair<String, String>>)
/** A user's presence: online while one of their sockets said so; [lastSeen] when that last ended. */
class Presence(var online: Boolean = false, var lastSeen: OffsetDateTime? = null, var dnd: Boolean = false)
/** A conversation: [type] "group" or "one-on-one"; [participants] are user eids, [iconUrl] the picture's address. */
class StandInConversation(
    val eid: String, val networkEid: String, val type: String, var title: String?,
    val participants: MutableList<String>, var iconUrl: String? = null, val started: String = "2024-05-06T09:00:00+02:00"
)

/** A file uploaded to a network; [purpose] and [message] come with the upload. */
class StandInFile(val eid: String, val networkEid: String, val name: String, val purpose: String?, val message: String?, val size: Int)

/** [kind] "message" or "user". */
data class Report(val kind: String, val networkEid: String, val eid: String, val reporterEid: String)

/** One user in one network: what is still pending for them there. */
class Membership(
    val userEid: String,
    val networkEid: String,
    var pendingTerms: Boolean = false,
    var pendingPrivacyStatement: Boolean = false,
    var dailyUsageExceeded: Boolean = false,
    var statementAcceptedAt: Instant? = null,
    var unreadAlerts: Int = 0,
    val permissions: List<String> = emptyList(),
    /** Feature announcements seen; the others are mostRecent. */
    val seenAnnouncements: MutableSet<String> = mutableSetOf()
)

/** The seed: five users and a crew, four networks, groups, messages. Emails, passwords and eids are constants for tests. */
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

    /** Harbor: an update by Mia with two edits, liked by Tim, read by Tim and Ada, 26 recipients (grp-dock first). */
    const val UPDATE_MESSAGE = "msg-update"
    /** Sam's comment on msg-update. */
    const val COMMENT_MESSAGE = "msg-comment"
    /** Harbor: acknowledgeable news by Mia, read by 6, acknowledged by 3. */
    const val NEWS_MESSAGE = "msg-news"
    /** Harbor: a task by Mia, assignees Sam and Ada completed, Tim, Ben and Cara not. */
    const val TASK_MESSAGE = "msg-task"
    /** Harbor: a task by Mia for Sam alone, not completed. */
    const val SAM_TASK_MESSAGE = "msg-task-sam"
    /** Harbor: a task by Sam for Tim alone, not completed. */
    const val GIVEN_TASK_MESSAGE = "msg-task-given"
    /** Harbor: a poll by Sam with three answers and three votes. */
    const val POLL_MESSAGE = "msg-poll"
    /** Harbor: the file crane-plan.pdf (48,213 bytes) posted by Mia. */
    const val FILE_MESSAGE = "msg-file"
    /** Summit's current custom page. */
    const val WELCOME_PAGE = "page-welcome"
    /** Harbor's roster app (Harbor's menu item "Roster"): android, web and ios entries. */
    const val ROSTER_APP = "app-roster"
    /** Harbor: an event by Mia in three days, to the dock crew; Sam has not answered, Ada attends, Ben maybe. */
    const val EVENT_MESSAGE = "msg-event"
    /** Harbor: an event by Mia that ended three days ago, to the same people; Sam attended. */
    const val PAST_EVENT_MESSAGE = "msg-event-past"
    /** The default event reminders a member can switch on, in minutes before the start; 60 is on for everyone at first. */
    val REMINDER_OPTIONS = listOf(15, 60, 1440)
    const val OPS_GROUP = "grp-ops"
    const val DOCK_GROUP = "grp-dock"
    const val CREW_GROUP = "grp-crew"
    /** Harbor: a basic group Sam and Mia are not in. */
    const val CANTEEN_GROUP = "grp-canteen"
    /** Harbor: a business unit of Sam's, with its department grp-quay. */
    const val NORTH_UNIT = "grp-north"
    const val QUAY_GROUP = "grp-quay"

    /** 23 more in Harbor: eid "user-" + first name, email first.last@harbor.vallelix.test. */
    val CREW_NAMES = ("Ada Berg,Ben Cole,Cara Dale,Dan Eady,Eva Ford,Finn Gray,Gina Hale,Hugo Ives,Ivy Jones,Jon King,Kim Lund,Leo Marsh," +
        "Lena Nash,Max Olsen,Nora Park,Omar Quin,Pia Reed,Rob Shaw,Sara Tate,Tom Urban,Uma Vos,Vic Wade,Wes Young").split(',')
    const val CREW_PASSWORD = "Crew#2024"
    val CREW_EIDS: List<String> get() = CREW_NAMES.map { "user-" + it.substringBefore(' ').lowercase() }

    fun users() = listOf(
        StandInUser(SINGLE_EID, "Sam Single", SINGLE_EMAIL, SINGLE_PASSWORD, "Dock planner", trackingConsent = "accepted"),
        StandInUser(MULTI_EID, "Mia Multi", MULTI_EMAIL, MULTI_PASSWORD, "Site manager"),
        StandInUser(TERMS_EID, "Tara Terms", TERMS_EMAIL, TERMS_PASSWORD, "Nurse"),
        StandInUser(TEMPORARY_EID, "Tim Temp", TEMPORARY_EMAIL, TEMPORARY_PASSWORD, temporaryPassword = true),
        StandInUser(LOCKED_EID, "Lou Locked", LOCKED_EMAIL, LOCKED_PASSWORD, "Guard")
    ) + CREW_NAMES.mapIndexed { i, name ->
        StandInUser(CREW_EIDS[i], name, name.lowercase().replace(' ', '.') + "@harbor.vallelix.test", CREW_PASSWORD,
            listOf("Dock worker", "Crane operator", "Forklift driver")[i % 3])
    }

    /** The API's notification types (keys of a device's notificationTypes and of a user's settings' notifications). */
    val NOTIFICATION_TYPES = ("alert_group_invitation,alert_group_membership_approval,alert_group_membership_denial," +
        "alert_group_membership_request,alert_added_to_groups,alert_removed_from_groups,alert_event_location_changed," +
        "alert_event_canceled,alert_event_date_time_changed,alert_event_invitation,alert_event_details_changed,alert_poll_created," +
        "alert_poll_ended,alert_mention,alert_new_update_to_user,alert_new_comment,alert_also_commented,new_timeline_update," +
        "private_message,news,alert_task_created,alert_task_completed").split(',')

    /** A user's settings in a network until changed: email not shown, usage data as their tracking consent, every type to mobile, news and mentions also by email. */
    fun userSettings(user: StandInUser): Map<String, Any?> = mapOf(
        "notifications" to NOTIFICATION_TYPES.associateWith { if (it == "news" || it == "alert_mention") listOf("email", "mobile") else listOf("mobile") },
        "shareEmail" to false,
        "shareUsageData" to (user.trackingConsent == "accepted")
    )

    private fun theme(bg: String, fg: String, button: String, link: String) =
        mapOf("toolbarBgColor" to bg, "toolbarFgColor" to fg, "buttonColor" to button, "linkColor" to link)

    fun networks() = listOf(
        StandInNetwork(
            HARBOR, "Harbor Logistics", theme("#0B4F8A", "#FFFFFF", "#F28C28", "#0B4F8A"),
            LegalDocument("Harbor terms", "1", "<p>Use the Harbor network for work.</p>"),
            LegalDocument("Harbor privacy", "2", "<p>Harbor keeps your messages for a year.</p>"),
            setOf("customMenu", "eventRemindersEnabled", "privateMessagesEnabled", "trackingUsersEnabled", "acknowledgeableNews",
                "taskManagement", "taskManagementFeedback"),
            emptyList(),
            listOf(
                MenuItem("Feature", "feature://timeline", "Timeline", "home", "primary"),
                MenuItem("App", "https://apps.harbor.test/roster", "Roster", "calendar", eid = "app-roster"),
                MenuItem("InternalLink", "https://harbor.vallelix.test/pages/handbook", "Handbook", "book"),
                MenuItem("ExternalLink", "https://www.example.com/harbor", "Harbor website", "link"),
                MenuItem("Feature", "feature://tasks", "Tasks", "check")
            ),
            null
        ),
        StandInNetwork(
            SUMMIT, "Summit Works", theme("#2E7D32", "#FFFFFF", "#2E7D32", "#1B5E20"),
            null, null,
            setOf("customMenu", "taskManagement", "searchV2", "multiplePins", "pinningPolls", "featureAnnouncementsEnabled"),
            emptyList(),
            listOf(
                MenuItem("Feature", "feature://tasks", "Tasks", "check", "primary"),
                MenuItem("InternalDestination", "vallelix://people", "Colleagues", "people", urlType = mapOf("type" to "People")),
                MenuItem("InternalDestination", "vallelix://groups/grp-crew", "Crew", "group", urlType = mapOf("type" to "Group", "eid" to "grp-crew")),
                MenuItem("InternalDestination", "vallelix://web", "Safety portal", "shield", urlType = mapOf("type" to "Web", "url" to "https://safety.summit.test")),
                MenuItem("Page", "vallelix://pages/page-welcome", "Welcome", "star")
            ),
            null,
            listOf(FeatureAnnouncement("ann-tasks", "Tasks for your crew"), FeatureAnnouncement("ann-polls", "Pin polls to the top"))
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
        Membership(MULTI_EID, SUMMIT, seenAnnouncements = mutableSetOf("ann-tasks")),
        Membership(TERMS_EID, LAKESIDE, pendingTerms = true, pendingPrivacyStatement = true),
        Membership(TEMPORARY_EID, HARBOR),
        Membership(LOCKED_EID, NORTHGATE, dailyUsageExceeded = true)
    ) + CREW_EIDS.map { Membership(it, HARBOR) }

    fun pages() = listOf(
        StandInPage(WELCOME_PAGE, SUMMIT, "Welcome to Summit", "star",
            "<h2>Your first day</h2><p>Collect your badge at the gate.</p><p>Read the <a href=\"https://safety.summit.test\">safety portal</a> before your first shift.</p>",
            current = true),
        StandInPage("page-rules", SUMMIT, "Site rules", "book", "<p>Helmets on, always.</p>"),
        StandInPage("page-tour", SUMMIT, "Site tour", "video", "<p>The tour film follows soon.</p><video src=\"\"></video>")
    )

    fun apps() = listOf(
        StandInApp(ROSTER_APP, HARBOR, "Roster", "Dienstrooster", listOf(
            "ios" to "https://apps.harbor.test/roster/ios", "web" to "https://apps.harbor.test/roster", "android" to "https://apps.harbor.test/roster/android"
        ))
    )

    /** Harbor: the group conversation "Night shift" of Mia, Sam, Ada and Ben. */
    const val GROUP_CONVERSATION = "conv-night-shift"

    fun conversations() = listOf(
        StandInConversation(GROUP_CONVERSATION, HARBOR, "group", "Night shift", mutableListOf(MULTI_EID, SINGLE_EID).apply { addAll(CREW_EIDS.take(2)) })
    )

    fun groups() = listOf(
        StandInGroup(OPS_GROUP, HARBOR, "Operations", "Everyone who runs the port.", "department", members = listOf(MULTI_EID, SINGLE_EID)),
        StandInGroup(DOCK_GROUP, HARBOR, "Dock crew", "Shifts, cranes and berths.", "basic", OPS_GROUP, listOf(SINGLE_EID) + CREW_EIDS.take(8)),
        StandInGroup(CREW_GROUP, SUMMIT, "Crew", "The Summit site crew.", "basic", members = listOf(MULTI_EID)),
        StandInGroup(CANTEEN_GROUP, HARBOR, "Canteen club", "Lunch menus and the summer barbecue.", "basic", members = CREW_EIDS.take(2)),
        StandInGroup(NORTH_UNIT, HARBOR, "Harbor North", "The northern terminals.", "business_unit", members = listOf(SINGLE_EID)),
        StandInGroup(QUAY_GROUP, HARBOR, "Quay team", "Berths 1 to 6.", "department", NORTH_UNIT, listOf(SINGLE_EID))
    )

    private fun may(dayTime: String) = OffsetDateTime.parse("2024-05-${dayTime}+02:00")

    private fun text(text: String, dayTime: String) = mutableListOf(MessageVersion(text, may(dayTime)))

    fun messages(): List<StandInMessage> {
        val crew = CREW_EIDS
        val plan = Attachment("crane-plan.pdf", "application/pdf", 48_213)
        val soon = OffsetDateTime.now(java.time.ZoneOffset.UTC).withNano(0).plusHours(1)
        return listOf(
            StandInMessage(UPDATE_MESSAGE, HARBOR, "update", MULTI_EID, mutableListOf(
                MessageVersion("Crane 3 is out of service on Friday.", may("01T10:00:00")),
                MessageVersion("Crane 3 is out of service on Friday and Saturday.", may("01T10:40:00"), listOf(plan)),
                MessageVersion("Crane 3 is out of service on Friday and Saturday. Use crane 5 for the night shift.", may("02T08:15:00"), listOf(plan))
            ), recipients = listOf(DOCK_GROUP, SINGLE_EID, TEMPORARY_EID) + crew,
                likers = linkedSetOf(TEMPORARY_EID), readers = linkedSetOf(TEMPORARY_EID, crew[0]),
                translation = null to "Kraan 3 is vrijdag en zaterdag buiten dienst. Gebruik kraan 5 voor de nachtdienst."),
            StandInMessage(COMMENT_MESSAGE, HARBOR, "comment", SINGLE_EID, text("I'll tell the night shift.", "02T09:00:00"), parent = UPDATE_MESSAGE),
            StandInMessage(NEWS_MESSAGE, HARBOR, "news", MULTI_EID, text("<p>From June hard hats are required on the whole quay.</p>", "03T07:30:00"),
                "New safety rules on the quay", recipients = listOf(HARBOR), readers = (listOf(TEMPORARY_EID) + crew.take(5)).toCollection(linkedSetOf()),
                acknowledgeable = true, acknowledgers = linkedSetOf(TEMPORARY_EID, crew[0], crew[1]),
                translation = "Nieuwe veiligheidsregels op de kade" to "<p>Vanaf juni zijn helmen verplicht op de hele kade.</p>"),
            StandInMessage(TASK_MESSAGE, HARBOR, "task", MULTI_EID, text("Check every mooring line on pier 4.", "04T12:00:00"), "Check the mooring lines",
                recipients = listOf(DOCK_GROUP),
                assignees = linkedMapOf(SINGLE_EID to true, crew[0] to true, TEMPORARY_EID to false, crew[1] to false, crew[2] to false),
                dueDate = may("10T17:00:00"), taskType = "split"),
            StandInMessage(SAM_TASK_MESSAGE, HARBOR, "task", MULTI_EID, text("Order new fenders for berth 2.", "06T09:00:00"), "Order fenders",
                recipients = listOf(SINGLE_EID), assignees = linkedMapOf(SINGLE_EID to false), dueDate = may("20T12:00:00")),
            StandInMessage(GIVEN_TASK_MESSAGE, HARBOR, "task", SINGLE_EID, text("Sweep the loading bay.", "06T10:00:00"), "Sweep the bay",
                recipients = listOf(TEMPORARY_EID), assignees = linkedMapOf(TEMPORARY_EID to false)),
            StandInMessage(POLL_MESSAGE, HARBOR, "poll", SINGLE_EID, text("Where shall we hold the summer barbecue?", "05T15:00:00"),
                pollAnswers = listOf("Pier 4", "The canteen", "Lakeside park"), votes = linkedMapOf(MULTI_EID to 0, crew[0] to 0, crew[1] to 2)),
            StandInMessage(FILE_MESSAGE, HARBOR, "file", MULTI_EID, text("", "06T09:00:00")).apply { file = plan },
            StandInMessage(EVENT_MESSAGE, HARBOR, "event", MULTI_EID, text("Drills for every crane operator.", "06T09:00:00"), "Crane safety drill",
                recipients = listOf(SINGLE_EID) + crew.take(3), eventStart = soon.plusDays(3), eventEnd = soon.plusDays(3).plusHours(2),
                location = "Pier 4", rsvps = linkedMapOf(crew[0] to "attending", crew[1] to "maybe")),
            StandInMessage(PAST_EVENT_MESSAGE, HARBOR, "event", MULTI_EID, text("Welcome for the new crew.", "01T09:00:00"), "Crew breakfast",
                recipients = listOf(SINGLE_EID) + crew.take(3), eventStart = soon.minusDays(3), eventEnd = soon.minusDays(3).plusHours(1),
                location = "Canteen", rsvps = linkedMapOf(SINGLE_EID to "attending"))
        )
    }
}
