// Stand-in for the app's backend API (not available here): a loopback HTTP server answering the app's API calls from its state.
package com.vallelix.standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.net.InetAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.mockwebserver.Dispatcher
import okio.Buffer
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * The API in-process: [start] it, point `vallelix.apiBaseUrl` at the URL it returns. Seeded from [Seed]; every
 * answer is computed from the users, networks, memberships, groups and messages below, which the calls and the setters change.
 */
class ApiStandIn {
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val server = MockWebServer()
    private val lock = Any()

    val users: List<StandInUser> = Seed.users()
    val networks: List<StandInNetwork> = Seed.networks()
    val memberships: List<Membership> = Seed.memberships()
    val groups: List<StandInGroup> = Seed.groups()
    val pages: List<StandInPage> = Seed.pages()
    val apps: List<StandInApp> = Seed.apps()
    private val messages = Seed.messages().toMutableList()
    /** Default event reminders switched on, per user and network (minutes before the start). */
    private val defaultReminders = mutableMapOf<Pair<String, String>, List<Int>>()
    private val deletedEids = mutableSetOf<String>()
    private val reportList = mutableListOf<Report>()
    private val uploads = mutableMapOf<String, Attachment>()
    private val conversationList = Seed.conversations().toMutableList()
    private val fileList = mutableListOf<StandInFile>()

    /** A conversation as it is now. */
    fun conversation(eid: String): StandInConversation? = synchronized(lock) { conversationList.firstOrNull { it.eid == eid } }

    /** Files uploaded so far, in order. */
    val files: List<StandInFile> get() = synchronized(lock) { fileList.toList() }
    val emitter = EmitterHub(gson)
    private val presences = mutableMapOf<String, Presence>()

    init {
        emitter.onStatusChange = { c -> c.userEid?.let(::presenceChanged) }
    }

    private val tokens = mutableMapOf<String, String>()
    private var announcement: Map<String, Any?>? = null
    private val resetMails = mutableListOf<String>()
    private val log = mutableListOf<String>()
    private val settings = mutableMapOf<Pair<String, String>, Map<String, Any?>>()
    private val devices = mutableMapOf<String, Map<String, Any?>>()

    /** [userEid]'s settings in [networkEid] as the last POST left them (the seed's before). */
    fun userSettings(userEid: String, networkEid: String): Map<String, Any?> =
        synchronized(lock) { settings[userEid to networkEid] ?: Seed.userSettings(users.first { it.eid == userEid }) }

    /** The device registered under [deviceId] as last sent, or null. */
    fun device(deviceId: String): Map<String, Any?>? = synchronized(lock) { devices[deviceId] }

    /** Forgets the device, as if it was never registered. */
    fun removeDevice(deviceId: String) = synchronized(lock) { devices.remove(deviceId) }

    /** Every request answered so far, as "METHOD path -> status". */
    val requestLog: List<String> get() = synchronized(lock) { log.toList() }

    /** Emails that asked for a password reset, in order. */
    val passwordResetRequests: List<String> get() = synchronized(lock) { resetMails.toList() }

    /** Reports of messages and users, in order. */
    val reports: List<Report> get() = synchronized(lock) { reportList.toList() }

    /** A message as it is now (null once deleted; a deleted comment stays with deletedBy). */
    fun message(eid: String): StandInMessage? = synchronized(lock) { messages.firstOrNull { it.eid == eid } }

    /** Every message as it is now, newest last. */
    val allMessages: List<StandInMessage> get() = synchronized(lock) { messages.toList() }

    /** Back to the seeded messages, no reports. */
    fun resetMessages() = synchronized(lock) { messages.clear(); messages += Seed.messages(); reportList.clear(); deletedEids.clear() }

    val baseUrl: String get() = "http://127.0.0.1:${server.port}/"

    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                (try { route(request) } catch (e: Exception) { json(500, mapOf("error" to e.toString())) }).also {
                    synchronized(lock) { log += "${request.method} ${request.path} -> ${it.status.split(' ')[1]}" }
                }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return baseUrl
    }

    fun shutdown() {
        emitter.closeAll()
        server.shutdown()
    }

    fun user(email: String): StandInUser = users.first { it.email.equals(email, ignoreCase = true) }

    fun network(eid: String): StandInNetwork = networks.first { it.eid == eid }

    fun membership(userEid: String, networkEid: String): Membership? =
        memberships.firstOrNull { it.userEid == userEid && it.networkEid == networkEid }

    /** An access token for [email] without going through oauth/token. */
    fun issueToken(email: String): String = newToken(user(email))

    /** Replaces a network's menu and tells `menu:{networkEid}`; returns how many sockets heard it. */
    fun setMenu(networkEid: String, items: List<MenuItem>): Int {
        synchronized(lock) { network(networkEid).menu = items.toList() }
        return emitter.publish("menu:$networkEid", mapOf("network" to networkEid))
    }

    /** [type] outage, maintenance or maintenance_in_progress; null removes it. Tells `platform_announcements`. */
    fun setPlatformAnnouncement(type: String?, linkUrl: String? = "https://status.vallelix.test", maintenanceScheduledOn: Long? = null): Int {
        synchronized(lock) {
            announcement = type?.let { mapOf("type" to it, "linkUrl" to linkUrl, "maintenanceScheduledOn" to maintenanceScheduledOn) }
        }
        return emitter.publish("platform_announcements", emptyMap())
    }

    fun setDailyUsageExceeded(userEid: String, networkEid: String, exceeded: Boolean) =
        synchronized(lock) { membership(userEid, networkEid)!!.dailyUsageExceeded = exceeded }

    /** Sets the unread alerts count and tells `alerts:{userEid}`. */
    fun setUnreadAlerts(userEid: String, networkEid: String, count: Int): Int {
        synchronized(lock) { membership(userEid, networkEid)!!.unreadAlerts = count }
        return emitter.publish("alerts:$userEid", mapOf("network" to networkEid, "numUnreadAlertsCoalesced" to count))
    }

    fun publish(channel: String, payload: Map<String, Any?>): Int = emitter.publish(channel, payload)

    /** Adds [userEid] to the group or takes them out, and tells their `my_memberships:{userEid}:{networkEid}`. */
    fun setMember(groupEid: String, userEid: String, member: Boolean): Int {
        val g = synchronized(lock) {
            groups.first { it.eid == groupEid }.also { it.members = if (member) it.members + userEid else it.members - userEid }
        }
        return emitter.publish("my_memberships:$userEid:${g.networkEid}", mapOf("user" to userEid, "rev" to "group",
            "event" to if (member) "create" else "delete", "group" to g.eid, "role" to if (member) "member" else ""))
    }

    /** A user's presence as it is now. */
    fun presence(userEid: String): Presence = synchronized(lock) { presences.getOrPut(userEid) { Presence() } }

    /** Sets a user's do-not-disturb and tells the presence channels of everyone sharing a network with them. */
    fun setDnd(userEid: String, dnd: Boolean): Int {
        synchronized(lock) { presence(userEid).dnd = dnd }
        return publishPresence(userEid)
    }

    /** Online while any socket of the user said "online"; going offline stamps lastSeen. */
    private fun presenceChanged(userEid: String) {
        val online = emitter.connections().any { it.userEid == userEid && it.status == "online" }
        synchronized(lock) {
            val presence = presence(userEid)
            if (presence.online == online) return
            presence.online = online
            if (!online) presence.lastSeen = OffsetDateTime.now(ZoneOffset.UTC)
        }
        publishPresence(userEid)
    }

    private fun publishPresence(userEid: String): Int {
        val (payload, colleagues) = synchronized(lock) {
            val p = presence(userEid)
            val networks = memberships.filter { it.userEid == userEid }.map { it.networkEid }
            mapOf("user" to userEid, "status" to if (p.online) "online" else "offline", "lastSeen" to iso(p.lastSeen), "dnd" to p.dnd) to
                memberships.filter { it.networkEid in networks }.map { it.userEid }.distinct()
        }
        return colleagues.sumOf { emitter.publish("presence:$it", payload) }
    }

    /** A request that matched [Route.pattern]: [args] are the `*` segments, [user] the token's user (null when public). */
    private class Call(val request: RecordedRequest, val args: List<String>, val user: StandInUser?, val auth: String?)

    private class Route(val method: String, pattern: String, val public: Boolean = false, val handle: (Call) -> MockResponse) {
        val segments = pattern.split('/')
        fun matches(path: List<String>) = path.size == segments.size && segments.indices.all { segments[it] == "*" || segments[it] == path[it] }
    }

    private val routes = listOf(
        Route("POST", "oauth/token", public = true) { token(it.request) },
        Route("POST", "users/forgot-password", public = true) { forgotPassword(it.request) },
        // The app opens the socket when it comes to the foreground, signed in or not: no token is let in, a bad one is not.
        Route("GET", "emitter", public = true) {
            if (it.auth != null && it.user == null) json(401, mapOf("error" to "invalid_token"))
            else MockResponse().withWebSocketUpgrade(emitter.Connection(it.user?.eid))
        },
        Route("GET", "users/me") { json(200, userJson(it.user!!)) },
        Route("POST", "users/me/password") { setPassword(it.user!!, it.request) },
        Route("GET", "networks") { c -> json(200, mapOf("networks" to memberships.filter { it.userEid == c.user!!.eid }.map(::networkJson))) },
        Route("GET", "platform-announcement") { json(200, mapOf("announcement" to announcement)) },
        Route("GET", "networks/*") { member(it) { m -> json(200, networkJson(m)) } },
        Route("POST", "networks/*/terms/accept") { member(it) { m -> m.pendingTerms = false; status(204) } },
        Route("GET", "networks/*/menu") { member(it) { m -> json(200, network(m.networkEid).menu.map(::menuJson)) } },
        Route("GET", "networks/*/users/*") { c ->
            member(c) { m -> membership(c.args[1], m.networkEid)?.let { json(200, userJson(users.first { u -> u.eid == it.userEid })) } ?: notFound() }
        },
        Route("GET", "networks/*/users/*/settings") { c ->
            member(c) { m -> if (c.args[1] != m.userEid) json(403, mapOf("error" to "forbidden")) else json(200, userSettings(m.userEid, m.networkEid)) }
        },
        Route("POST", "networks/*/users/*/settings") { c ->
            member(c) { m ->
                if (c.args[1] != m.userEid) return@member json(403, mapOf("error" to "forbidden"))
                settings[m.userEid to m.networkEid] = bodyMap(c.request) ?: return@member json(400, mapOf("error" to "settings_required"))
                json(200, mapOf("success" to true))
            }
        },
        Route("GET", "devices/*") { c -> devices[c.args[0]]?.let { json(200, it) } ?: notFound() },
        Route("POST", "devices") { c ->
            val device = bodyMap(c.request)?.takeIf { it["deviceId"] is String } ?: return@Route json(400, mapOf("error" to "device_required"))
            devices[device["deviceId"] as String] = device
            json(200, mapOf("success" to true))
        },
        // A network's members by name (query: part of the full name), a page at offset/limit.
        Route("GET", "networks/*/users") { c ->
            member(c) { m ->
                val query = c.request.requestUrl!!.queryParameter("query").orEmpty()
                val found = memberships.filter { it.networkEid == m.networkEid }.map { ms -> users.first { it.eid == ms.userEid } }
                    .filter { it.fullName.contains(query, ignoreCase = true) }.sortedBy { it.fullName }
                page(c, "users", found.map(::userJson))
            }
        },
        Route("GET", "networks/*/conversations/*") { c -> inConversation(c) { json(200, conversationJson(it)) } },
        Route("GET", "networks/*/conversations/*/participants") { c ->
            inConversation(c) { conv -> page(c, "users", conv.participants.map { users.first { u -> u.eid == it } }.sortedBy { it.fullName }.map(::userJson)) }
        },
        // The body names what changes: a title, or an icon by the EID of an upload to this network.
        Route("POST", "networks/*/conversations/*") { c ->
            inConversation(c) { conv ->
                val body = JsonParser.parseString(c.request.body.readUtf8()).asJsonObject
                body.get("title")?.let { conv.title = it.asString }
                body.getAsJsonObject("icon")?.get("EID")?.asString?.let { eid ->
                    val file = fileList.firstOrNull { it.eid == eid && it.networkEid == conv.networkEid } ?: return@inConversation json(400, mapOf("error" to "unknown_upload"))
                    conv.iconUrl = "${baseUrl}files/${file.eid}/${file.name}"
                }
                status(204)
            }
        },
        Route("POST", "networks/*/conversations/*/add-participants") { c ->
            inConversation(c) { conv ->
                val added = JsonParser.parseString(c.request.body.readUtf8()).asJsonObject.getAsJsonArray("participants").map { it.asJsonObject.get("EID").asString }
                if (added.any { eid -> membership(eid, conv.networkEid) == null }) return@inConversation json(400, mapOf("error" to "not_a_member"))
                added.filter { it !in conv.participants }.forEach { conv.participants += it }
                status(204)
            }
        },
        // A multipart upload: the file part and the "type" and "message" form fields.
        Route("POST", "networks/*/files") { c ->
            member(c) { m ->
                val body = c.request.body.readUtf8()
                fun field(name: String) = Regex("name=\"$name\"[^\\n]*\\r?\\n(?:[^\\n]+\\r?\\n)*?\\r?\\n([^\\r\\n]*)").find(body)?.groupValues?.get(1)
                val file = StandInFile("file-${fileList.size + 1}", m.networkEid, c.request.getHeader("X-File-Name") ?: "upload",
                    field("type"), field("message"), c.request.bodySize.toInt())
                fileList += file
                uploads[file.eid] = Attachment(file.name, guessType(file.name), c.request.bodySize)
                json(200, mapOf("EID" to file.eid))
            }
        },
        Route("GET", "networks/*/activity-control-statement") {
            member(it) { m -> network(m.networkEid).statement?.let { s -> json(200, mapOf("name" to s.name, "url" to s.url)) } ?: notFound() }
        },
        Route("POST", "networks/*/users/*/accept-activity-control") { c ->
            member(c) { m ->
                when {
                    c.args[1] != m.userEid -> json(403, mapOf("error" to "forbidden"))
                    network(m.networkEid).statement == null -> notFound()
                    else -> { m.statementAcceptedAt = Instant.now(); status(204) }
                }
            }
        },
        // A new message by the user (messageType, message, title, recipient, parent, attachments [{file}], mentionedUsers [{EID}], news: commentable, acknowledgeable).
        Route("POST", "networks/*/messages") { c ->
            member(c) { m ->
                val body = JsonParser.parseString(c.request.body.readUtf8()).asJsonObject
                fun str(key: String) = body.get(key)?.takeIf { it.isJsonPrimitive }?.asString
                val recipient = str("recipient") ?: m.networkEid
                val message = StandInMessage("msg-" + UUID.randomUUID().toString().take(8), m.networkEid, str("messageType") ?: "update",
                    m.userEid, mutableListOf(MessageVersion(str("message").orEmpty(), OffsetDateTime.now(), attachmentsOf(body, null))),
                    str("title"), container = recipient, parent = str("parent"), recipients = listOf(recipient),
                    acknowledgeable = body.get("acknowledgeable")?.asBoolean ?: false)
                messages += message
                body.get("commentable")?.let { message.commentable = it.asBoolean }
                message.mentionedUsers = body.getAsJsonArray("mentionedUsers")?.map { it.asJsonObject.get("EID").asString }.orEmpty()
                json(201, mapOf("EID" to message.eid, "type" to "message"))
            }
        },
        // A message's comments (parent=EID, the message's network), newest first: a page at offset/limit.
        Route("GET", "networks/*/messages") { c ->
            member(c) { m ->
                val parent = c.request.requestUrl!!.queryParameter("parent") ?: return@member json(400, mapOf("error" to "parent_required"))
                page(c, "messages", messages.filter { it.networkEid == m.networkEid && it.parent == parent }.reversed().map { messageJson(it, c) })
            }
        },
        // The author's edit (JSON: a new version with the new text and the attachments it keeps) or their lock /
        // commentable switch (form fields).
        Route("POST", "networks/*/messages/*") { c ->
            inMessage(c) { m ->
                if (m.authorEid != c.user!!.eid) return@inMessage json(403, mapOf("error" to "forbidden"))
                if (c.request.getHeader("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")) {
                    val form = form(c.request)
                    form["locked"]?.let { m.locked = it.toBoolean() }
                    form["commentable"]?.let { m.commentable = it.toBoolean() }
                } else {
                    val body = JsonParser.parseString(c.request.body.readUtf8()).asJsonObject
                    m.versions += MessageVersion(body.get("message").asString, OffsetDateTime.now(), attachmentsOf(body, m))
                }
                status(204)
            }
        },
        // The preview of a link, from its address.
        Route("GET", "urls/meta") { c ->
            val url = c.request.requestUrl!!.queryParameter("url")?.let { if ("://" in it) it else "https://$it" }?.toHttpUrlOrNull()
                ?: return@Route json(400, mapOf("error" to "url_required"))
            json(200, mapOf("url" to url.toString(), "title" to url.host, "description" to url.encodedPath.trim('/').ifEmpty { null }, "imageUrl" to null))
        },
        Route("GET", "networks/*/messages/*") { c -> inMessage(c) { json(200, messageJson(it, c)) } },
        Route("GET", "networks/*/polls/*") { c -> inMessage(c) { if (it.messageType == "poll") json(200, messageJson(it, c)) else notFound() } },
        Route("DELETE", "networks/*/messages/*") { c ->
            // Deleting again what is gone is done already (the app does so when told of a deletion).
            if (c.args[1] in deletedEids) return@Route member(c) { status(204) }
            inMessage(c) { m ->
                when {
                    m.authorEid != c.user!!.eid -> json(403, mapOf("error" to "forbidden"))
                    m.messageType == "comment" -> { m.deletedBy = "author"; status(204) }
                    else -> { messages.removeAll { it == m || it.parent == m.eid }; deletedEids += m.eid; tellTimeline(m, "delete"); status(204) }
                }
            }
        },
        // read, markread (news), markacknowledged, like, unlike (each idempotent), report.
        Route("POST", "networks/*/messages/*/*") { c ->
            val user = c.user!!.eid
            inMessage(c) { m ->
                when (c.args[2]) {
                    "read", "markread" -> m.readers += user
                    "markacknowledged" -> if (m.acknowledgeable) { m.readers += user; m.acknowledgers += user } else return@inMessage notFound()
                    "like" -> m.likers += user
                    "unlike" -> m.likers -= user
                    "report" -> reportList += Report("message", m.networkEid, m.eid, user)
                    "subscribe", "unsubscribe" -> m.subscriptions[user] = c.args[2] == "subscribe"
                    "pin", "unpin" -> if (membership(user, m.networkEid)!!.permissions.contains("pin_update")) {
                        m.pinned = c.args[2] == "pin"
                        m.pinnedUntil = form(c.request)["until"]?.takeIf { m.pinned }?.let(OffsetDateTime::parse)
                    } else return@inMessage json(403, mapOf("error" to "forbidden"))
                    else -> return@inMessage notFound()
                }
                if (c.args[2] == "like" || c.args[2] == "unlike") tellTimeline(m, c.args[2])
                status(204)
            }
        },
        Route("GET", "networks/*/messages/*/translation") { c ->
            inMessage(c) { m ->
                m.translation?.let { (title, text) -> json(200, mapOf("title" to title, "message" to text, "sourceLanguage" to "en")) } ?: notFound()
            }
        },
        Route("POST", "networks/*/users/*/report") { c ->
            member(c) { m ->
                membership(c.args[1], m.networkEid)?.let { reportList += Report("user", m.networkEid, it.userEid, m.userEid); status(204) } ?: notFound()
            }
        },
        // history, recipients, readers, acknowledgers, likers, assignees (completed=true|false): pages by limit and offset.
        Route("GET", "networks/*/messages/*/*") { c -> inMessage(c) { collection(c, it) } },
        Route("GET", "networks/*/groups/*") { c ->
            member(c) { m ->
                groups.firstOrNull { it.eid == c.args[1] && it.networkEid == m.networkEid }?.let { json(200, groupJson(it, m.userEid)) } ?: notFound()
            }
        },
        // ?user= the groups of that user, else all; ?search= by name; limit and offset.
        Route("GET", "networks/*/groups") { c ->
            member(c) { m ->
                val url = c.request.requestUrl!!
                val user = url.queryParameter("user")
                val search = url.queryParameter("search").orEmpty()
                val all = groups.filter { g -> g.networkEid == m.networkEid && (user == null || user in g.members) && g.name.contains(search, true) }
                    .sortedBy { it.name.lowercase() }
                val offset = url.queryParameter("offset")?.toIntOrNull() ?: 0
                val limit = url.queryParameter("limit")?.toIntOrNull() ?: all.size
                json(200, mapOf("embedded" to mapOf("groups" to all.drop(offset).take(limit).map { groupJson(it, m.userEid) }), "total" to all.size))
            }
        },
        // join, leave (as the group's permissions allow; tell my_memberships), enable-notifications, disable-notifications.
        Route("POST", "networks/*/groups/*/*") { c ->
            member(c) { m ->
                val g = groups.firstOrNull { it.eid == c.args[1] && it.networkEid == m.networkEid } ?: return@member notFound()
                val user = m.userEid
                when (c.args[2]) {
                    "join", "leave" -> {
                        if (c.args[2] !in groupPermissions(g, user)) return@member json(403, mapOf("error" to "forbidden"))
                        setMember(g.eid, user, c.args[2] == "join")
                        json(200, groupJson(g, user))
                    }
                    "enable-notifications", "disable-notifications" -> {
                        if (user !in g.members) return@member json(403, mapOf("error" to "forbidden"))
                        if (c.args[2] == "enable-notifications") g.muted -= user else g.muted += user
                        status(204)
                    }
                    else -> notFound()
                }
            }
        },
        // groups/enable-notifications?type=, groups/disable-notifications?type=: every group of that type the user is in.
        Route("POST", "networks/*/groups/*") { c ->
            member(c) { m ->
                val type = c.request.requestUrl?.queryParameter("type") ?: return@member json(400, mapOf("error" to "type_required"))
                val mine = groups.filter { it.networkEid == m.networkEid && it.groupType == type && m.userEid in it.members }
                when (c.args[1]) {
                    "enable-notifications" -> mine.forEach { it.muted -= m.userEid }
                    "disable-notifications" -> mine.forEach { it.muted += m.userEid }
                    else -> return@member notFound()
                }
                status(204)
            }
        },
        // Groups the user may post to: those they are a member of; with parent, only that group's children.
        Route("GET", "networks/*/recipient-groups") { c ->
            member(c) { m ->
                val parent = c.request.requestUrl?.queryParameter("parent")
                json(200, groups.filter { it.networkEid == m.networkEid && m.userEid in it.members && (parent == null || it.parentEid == parent) }
                    .map { mapOf("EID" to it.eid, "name" to it.name, "groupType" to it.groupType, "parent" to it.parentEid,
                        "emblemThumbnailUrl" to null, "_user" to mapOf("permissions" to listOf("post_message"), "role" to "member")) })
            }
        },
        // What the user may post in ?container=: in the network what their permissions there allow, in a group they are a
        // member of updates, polls and events, on a user's timeline nothing (private messages are the app's to offer).
        Route("GET", "networks/*/postable-types") { c ->
            member(c) { m ->
                val container = c.request.requestUrl?.queryParameter("container")
                val group = groups.firstOrNull { it.eid == container && it.networkEid == m.networkEid }
                val types = when {
                    container == m.networkEid -> mapOf("post_to_network" to "update", "post_news" to "news", "post_polls_to_network" to "poll")
                        .filterKeys { it in m.permissions }.values.toList()
                    group != null -> if (m.userEid in group.members) listOf("update", "poll", "event") else emptyList()
                    container != null && membership(container, m.networkEid) != null -> emptyList()
                    else -> return@member notFound()
                }
                json(200, mapOf("postableTypes" to types))
            }
        },
        Route("GET", "networks/*/pages/current") { c ->
            member(c) { m -> pages.firstOrNull { it.networkEid == m.networkEid && it.current }?.let { json(200, pageJson(it)) } ?: notFound() }
        },
        Route("GET", "networks/*/pages/*") { c ->
            member(c) { m -> pages.firstOrNull { it.networkEid == m.networkEid && it.eid == c.args[1] }?.let { json(200, pageJson(it)) } ?: notFound() }
        },
        Route("GET", "networks/*/apps/*") { c ->
            member(c) { m ->
                apps.firstOrNull { it.networkEid == m.networkEid && it.eid == c.args[1] }?.let { a ->
                    json(200, mapOf("EID" to a.eid, "name" to a.name, "localName" to a.localName, "icon" to null, "iconThumbnailUrl" to null,
                        "entries" to a.entries.map { (type, url) -> mapOf("type" to type, "url" to url) }))
                } ?: notFound()
            }
        },
        // The bytes of a file (a file message's or an attachment's) of a network the user is a member of.
        Route("GET", "files/*") { c ->
            messages.filter { membership(c.user!!.eid, it.networkEid) != null }
                .flatMap { m -> listOfNotNull(m.file) + m.versions.flatMap { it.attachments } }
                .firstOrNull { it.filename == c.args[0] }
                ?.let { a -> MockResponse().setHeader("Content-Type", a.mimeType).setBody(Buffer().write(fileBytes(a))) } ?: notFound()
        },
        Route("GET", "networks/*/feature-announcements") { c ->
            member(c) { m ->
                val all = network(m.networkEid).announcements.map { mapOf("EID" to it.eid, "title" to it.title) }
                json(200, mapOf("announcements" to all, "mostRecent" to all.filter { it["EID"] !in m.seenAnnouncements }.ifEmpty { null }))
            }
        },
        // Polls: create, vote (a vote replaces the user's earlier one), retract, end (by the author); each tells the timeline
        // and answers the poll as it is now (the app's suspend calls need a body: Retrofit 2.9 fails a Unit call on 204).
        Route("POST", "networks/*/polls") { c ->
            member(c) { mb ->
                val body = JsonParser.parseString(c.request.body.readUtf8()).asJsonObject
                val answers = body.getAsJsonArray("answers")?.map { it.asString }.orEmpty()
                if (answers.size < 2) return@member json(400, mapOf("error" to "answers_required"))
                val recipients = body.getAsJsonArray("recipients")?.map { it.asString }.orEmpty().ifEmpty { listOf(mb.networkEid) }
                val poll = StandInMessage("msg-poll-" + UUID.randomUUID().toString().take(8), mb.networkEid, "poll", mb.userEid,
                    mutableListOf(MessageVersion(body.get("message")?.asString.orEmpty(), OffsetDateTime.now())),
                    container = recipients.singleOrNull { r -> groups.any { it.eid == r } } ?: mb.networkEid,
                    recipients = recipients, pollAnswers = answers)
                messages += poll
                tellTimeline(poll, "create")
                json(201, mapOf("EID" to poll.eid, "type" to "message"))
            }
        },
        Route("POST", "networks/*/polls/*/answers/*/vote") { c ->
            inMessage(c) { m ->
                val answer = c.args[2].toIntOrNull()
                when {
                    m.messageType != "poll" || answer == null || answer !in m.pollAnswers.indices -> notFound()
                    m.pollEnded -> json(409, mapOf("error" to "poll_ended"))
                    else -> { m.votes[c.user!!.eid] = answer; tellTimeline(m, "update"); json(200, messageJson(m, c)) }
                }
            }
        },
        Route("DELETE", "networks/*/polls/*/vote") { c ->
            inMessage(c) { m ->
                when {
                    m.messageType != "poll" -> notFound()
                    m.pollEnded -> json(409, mapOf("error" to "poll_ended"))
                    else -> { m.votes.remove(c.user!!.eid); tellTimeline(m, "update"); json(200, messageJson(m, c)) }
                }
            }
        },
        Route("POST", "networks/*/polls/*/end") { c ->
            inMessage(c) { m ->
                when {
                    m.messageType != "poll" -> notFound()
                    m.authorEid != c.user!!.eid -> json(403, mapOf("error" to "forbidden"))
                    else -> { m.pollEnded = true; tellTimeline(m, "update"); json(200, messageJson(m, c)) }
                }
            }
        },
        // Events: the user's answer and reminders, the network's default reminders, the upcoming and past lists.
        Route("POST", "networks/*/events/*/rsvp") { c ->
            inMessage(c) { m ->
                val rsvp = bodyString(c.request, "rsvp")
                when {
                    m.eventStart == null -> notFound()
                    rsvp !in RSVPS -> json(400, mapOf("error" to "rsvp_invalid"))
                    else -> { m.rsvps[c.user!!.eid] = rsvp!!; tellTimeline(m, "rsvp"); status(204) }
                }
            }
        },
        Route("POST", "networks/*/events/*/reminders") { c ->
            inMessage(c) { m ->
                if (m.eventStart == null) return@inMessage notFound()
                val minutes = JsonParser.parseString(c.request.body.readUtf8()).asJsonObject.getAsJsonArray("reminders")
                    .map { it.asJsonObject.get("minutesBefore").asInt }.distinct().sorted()
                m.reminders[c.user!!.eid] = minutes
                json(200, mapOf("data" to mapOf("reminders" to minutes.map { mapOf("minutesBefore" to it) })))
            }
        },
        Route("GET", "networks/*/event-reminder-settings") { c ->
            member(c) { mb ->
                val on = defaultReminders.getOrPut(mb.userEid to mb.networkEid) { listOf(60) }
                json(200, mapOf("data" to Seed.REMINDER_OPTIONS.map { mapOf("minutesBefore" to it, "enabled" to (it in on)) }))
            }
        },
        Route("POST", "networks/*/event-reminder-settings") { c ->
            member(c) { mb ->
                val minutes = JsonParser.parseString(c.request.body.readUtf8()).asJsonObject.getAsJsonArray("reminders")
                    .map { it.asJsonObject.get("minutesBefore").asInt }
                if (minutes.any { it !in Seed.REMINDER_OPTIONS }) return@member json(400, mapOf("error" to "reminder_invalid"))
                defaultReminders[mb.userEid to mb.networkEid] = minutes.distinct().sorted()
                json(200, mapOf("data" to mapOf("reminders" to minutes.distinct().sorted().map { mapOf("minutesBefore" to it) })))
            }
        },
        Route("GET", "networks/*/events/future") { events(it, future = true) },
        Route("GET", "networks/*/events/past") { events(it, future = false) },
        Route("GET", "networks/*/aggregate") { c ->
            member(c) { m ->
                val zone = c.request.requestUrl?.queryParameter("timezone")?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: ZoneOffset.UTC
                val control = mapOf(
                    "dailyUsageExceeded" to ("activityControlEnabled" in network(m.networkEid).features && m.dailyUsageExceeded),
                    "statementAccepted" to (m.statementAcceptedAt?.let { LocalDate.ofInstant(it, zone) == LocalDate.now(zone) } == true)
                )
                val embed = c.request.requestUrl?.queryParameter("embed").orEmpty().split(',')
                json(200, buildMap {
                    put("networkProfile", mapOf("activityControl" to control))
                    if ("myGroups" in embed) put("myGroups", groups.filter { it.networkEid == m.networkEid && m.userEid in it.members }.map { groupJson(it, m.userEid) })
                })
            }
        },
        // Tasks: mine (assignee=me) or those I gave others (author=me, exclude_recipient=me); one; create; edit; delete; completed/ongoing (each write told on `tasks:{userEid}`).
        Route("GET", "networks/*/tasks") { c ->
            member(c) { mb ->
                val url = c.request.requestUrl!!
                val assignee = url.queryParameter("assignee")
                val author = url.queryParameter("author")
                val excluded = url.queryParameter("exclude_recipient")
                val tasks = messages.filter { m ->
                    m.messageType == "task" && m.networkEid == mb.networkEid &&
                        (assignee == null || assignee in m.assignees) && (author == null || m.authorEid == author) &&
                        (excluded == null || excluded !in m.assignees)
                }
                json(200, mapOf("embedded" to mapOf("messages" to tasks.map { messageJson(it, c) }), "total" to tasks.size))
            }
        },
        Route("GET", "networks/*/tasks/*") { c -> inTask(c) { json(200, messageJson(it, c)) } },
        Route("POST", "networks/*/tasks") { c -> member(c) { mb -> createTask(c, mb) } },
        Route("PUT", "networks/*/tasks/*") { c ->
            inTask(c) { m ->
                if (m.authorEid != c.user!!.eid) return@inTask json(403, mapOf("error" to "forbidden"))
                val body = JsonParser.parseString(c.request.body.readUtf8()).asJsonObject
                m.title = body.get("title")?.asString
                m.dueDate = body.get("dueDate")?.takeIf { !it.isJsonNull }?.asString?.let(OffsetDateTime::parse)
                m.versions += MessageVersion(body.get("body")?.asString.orEmpty(), OffsetDateTime.now(), attachmentsOf(body, m))
                publishTask(m, "updated")
                status(204)
            }
        },
        Route("DELETE", "networks/*/tasks/*") { c ->
            inTask(c) { m ->
                if (m.authorEid != c.user!!.eid) return@inTask json(403, mapOf("error" to "forbidden"))
                messages.removeAll { it == m || it.parent == m.eid }
                publishTask(m, "deleted")
                status(204)
            }
        },
        Route("POST", "networks/*/tasks/*/*") { c ->
            inTask(c) { m ->
                val user = c.user!!.eid
                val done = when (c.args[2]) { "completed" -> true; "ongoing" -> false; else -> return@inTask notFound() }
                if (user !in m.assignees) return@inTask json(403, mapOf("error" to "forbidden"))
                if (m.taskType == "split") m.assignees[user] = done else m.assignees.keys.forEach { m.assignees[it] = done }
                m.completedBy = if (done) user else null
                publishTask(m, if (done) "completed" else "ongoing", user.takeIf { done })
                status(204)
            }
        }
    )

    /** The path's task in the path's network; 404 when it is none. */
    private fun inTask(call: Call, answer: (StandInMessage) -> MockResponse): MockResponse =
        inMessage(call) { if (it.messageType == "task") answer(it) else notFound() }

    /** The task part of a task for [user]: a split task is completed for an assignee when their part is. */
    private fun taskJson(m: StandInMessage, user: String): Map<String, Any?> {
        val completed = if (m.taskType == "split" && user in m.assignees) m.assignees[user] == true else m.assignees.values.all { it }
        return mapOf("completed" to completed, "dueDate" to iso(m.dueDate), "taskType" to m.taskType,
            "markedCompletedBy" to m.completedBy?.takeIf { completed }?.let(::userJson),
            "numAssignees" to m.assignees.size, "numCompleted" to m.assignees.values.count { it })
    }

    /** Tells the author and every assignee on `tasks:{userEid}`. */
    private fun publishTask(m: StandInMessage, event: String, completedBy: String? = null) {
        (m.assignees.keys + m.authorEid).distinct().forEach {
            emitter.publish("tasks:$it", mapOf("event" to event, "taskEid" to m.eid, "networkEid" to m.networkEid,
                "completedBy" to completedBy?.let(::userJson)))
        }
    }

    /** A task for a user (assigned to them), or a group or network (assigned to its members, the author left out). */
    private fun createTask(c: Call, mb: Membership): MockResponse {
        val body = JsonParser.parseString(c.request.body.readUtf8()).asJsonObject
        val recipient = body.get("recipient")?.asString ?: return json(400, mapOf("error" to "recipient_required"))
        val title = body.get("title")?.asString?.takeIf { it.isNotBlank() } ?: return json(400, mapOf("error" to "title_required"))
        val assignees = users.firstOrNull { it.eid == recipient }?.let { listOf(it.eid) }
            ?: groups.firstOrNull { it.eid == recipient && it.networkEid == mb.networkEid }?.members?.filter { it != mb.userEid }
            ?: if (recipient == mb.networkEid) memberships.filter { it.networkEid == mb.networkEid && it.userEid != mb.userEid }.map { it.userEid }
            else return json(400, mapOf("error" to "unknown_recipient"))
        val task = StandInMessage("msg-" + UUID.randomUUID().toString().take(8), mb.networkEid, "task", mb.userEid,
            mutableListOf(MessageVersion(body.get("body")?.asString.orEmpty(), OffsetDateTime.now(), attachmentsOf(body, null))), title,
            recipients = listOf(recipient), assignees = assignees.associateWith { false }.toMutableMap(),
            dueDate = body.get("dueDate")?.takeIf { !it.isJsonNull }?.asString?.let(OffsetDateTime::parse),
            taskType = body.get("taskType")?.takeIf { !it.isJsonNull }?.asString)
        messages += task
        publishTask(task, "created")
        return status(201)
    }

    /** Unknown path 404, known path with another method 405, missing or bad token 401. */
    private fun route(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.pathSegments.orEmpty().filter { it.isNotEmpty() }
        val matching = routes.filter { it.matches(path) }
        if (matching.isEmpty()) return notFound()
        val route = matching.firstOrNull { it.method == request.method } ?: return status(405)
        val auth = request.getHeader("Authorization")
        val user = synchronized(lock) { auth?.removePrefix("Bearer ")?.let { tokens[it] } }?.let { eid -> users.first { it.eid == eid } }
        if (!route.public && user == null) return json(401, mapOf("error" to "invalid_token"))
        val args = path.filterIndexed { i, _ -> route.segments[i] == "*" }
        return synchronized(lock) { route.handle(Call(request, args, user, auth)) }
    }

    /** The signed-in user's membership of the network in the path, or 404 when not a member. */
    private fun member(call: Call, answer: (Membership) -> MockResponse): MockResponse =
        membership(call.user!!.eid, call.args[0])?.let(answer) ?: notFound()

    /** [items] at the request's offset and limit, under embedded.[key], with their total. */
    private fun page(call: Call, key: String, items: List<Any?>): MockResponse {
        val url = call.request.requestUrl!!
        val offset = url.queryParameter("offset")?.toIntOrNull() ?: 0
        val limit = url.queryParameter("limit")?.toIntOrNull() ?: items.size
        return json(200, mapOf("embedded" to mapOf(key to items.drop(offset).take(limit)), "total" to items.size))
    }

    /** The path's conversation, when the user is one of its participants; 404 otherwise. */
    private fun inConversation(call: Call, answer: (StandInConversation) -> MockResponse): MockResponse =
        member(call) { m ->
            conversationList.firstOrNull { it.eid == call.args[1] && it.networkEid == m.networkEid && call.user!!.eid in it.participants }
                ?.let(answer) ?: notFound()
        }

    private fun conversationJson(conv: StandInConversation) = mapOf(
        "EID" to conv.eid, "conversationType" to conv.type, "title" to conv.title, "iconThumbnailUrl" to conv.iconUrl,
        "numParticipants" to conv.participants.size, "started" to conv.started, "lastUpdated" to conv.started, "numUnreadMessages" to 0,
        "embedded" to mapOf("participants" to conv.participants.map(::userJson))
    )

    /** The path's message in the path's network, when the user is a member; 404 otherwise. */
    private fun inMessage(call: Call, answer: (StandInMessage) -> MockResponse): MockResponse =
        member(call) { m -> messages.firstOrNull { it.eid == call.args[1] && it.networkEid == m.networkEid }?.let(answer) ?: notFound() }

    private fun collection(call: Call, m: StandInMessage): MockResponse {
        val url = call.request.requestUrl!!
        val completed = url.queryParameter("completed")?.toBooleanStrictOrNull()
        val (key, items) = when (call.args[2]) {
            "history" -> "messages" to m.versions.indices.reversed().map { messageJson(m, call, it) }
            "recipients" -> "recipients" to m.recipients.map(::recipientJson)
            "readers" -> "users" to m.readers.map(::userJson)
            "acknowledgers" -> "users" to m.acknowledgers.map(::userJson)
            "likers" -> "users" to m.likers.map(::userJson)
            "assignees" -> "users" to m.assignees.filterValues { completed == null || it == completed }.keys.map(::userJson)
            else -> return notFound()
        }
        val offset = url.queryParameter("offset")?.toIntOrNull() ?: 0
        val limit = url.queryParameter("limit")?.toIntOrNull() ?: items.size
        return json(200, mapOf("embedded" to mapOf(key to items.drop(offset).take(limit)), "total" to items.size))
    }

    /** [m] for the call's user, embedding what `embed` names (all when absent); [version] of its history (EID -v1, -v2, ...), or null. */
    private fun messageJson(m: StandInMessage, call: Call, version: Int? = null): Map<String, Any?> {
        val user = call.user!!.eid
        val v = m.versions[version ?: m.versions.lastIndex]
        val embed = call.request.requestUrl?.queryParameter("embed")?.split(',')?.map { it.removePrefix("messages.") }
        val attachments = v.attachments.mapIndexed { i, a ->
            mapOf("EID" to "${m.eid}-file${i + 1}", "type" to "message", "messageType" to "file",
                "file" to mapOf("fileUrl" to "${baseUrl}files/${a.filename}", "filename" to a.filename, "mimeType" to a.mimeType,
                    "size" to a.size, "type" to (a.mimeType.substringBefore('/').takeIf { it == "image" || it == "video" } ?: "document"),
                    "displayUrls" to mapOf("timelinePreviewLarge" to null)))
        }
        val embedded = mapOf("author" to userJson(m.authorEid), "attachments" to attachments, "mentionedUsers" to m.mentionedUsers.map { userJson(it) },
            "recipient" to recipientJson(m.container), "recipients" to m.recipients.map(::recipientJson)) +
            (if (m.eventStart == null) emptyMap() else mapOf("audience" to audience(m).sortedBy { RSVPS.indexOf(m.rsvps[it] ?: "no_response") }.map { userJson(it) + ("meta" to mapOf("rsvp" to (m.rsvps[it] ?: "no_response"))) }))
        val author = user == m.authorEid
        return mapOf(
            "EID" to (version?.let { "${m.eid}-v${it + 1}" } ?: m.eid), "type" to "message", "messageType" to m.messageType,
            "message" to v.text, "title" to m.title, "created" to iso((if (version == null) m.versions[0] else v).created), "container" to m.container, "parent" to m.parent,
            "status" to if (m.messageType == "news") "published" else null, "deletedBy" to m.deletedBy,
            "edited" to ((version ?: m.versions.lastIndex) > 0), "locked" to m.locked, "commentable" to m.commentable, "numLikes" to m.numLikes,
            "pinned" to if (m.pinned) mapOf("until" to iso(m.pinnedUntil)) else null,
            "numComments" to messages.count { it.parent == m.eid && it.deletedBy == null }, "numReads" to m.readers.size,
            "numAcknowledged" to m.acknowledgers.size, "acknowledgeable" to m.acknowledgeable,
            "permissions" to listOfNotNull("like", "vote".takeIf { m.messageType == "poll" && !m.pollEnded }, "change_task_status".takeIf { user in m.assignees }) +
                if (author) listOf("edit", "delete", "view_readers", "view_acknowledgers") else emptyList(),
            "task" to if (m.messageType != "task") null else taskJson(m, user),
            "poll" to if (m.messageType != "poll") null else mapOf("ended" to m.pollEnded, "numVotes" to m.votes.size,
                "answers" to m.pollAnswers.mapIndexed { i, a -> mapOf("id" to "$i", "text" to a, "numVotes" to m.votes.values.count { it == i }) }),
            "file" to m.file?.let { a -> mapOf("fileUrl" to "${baseUrl}files/${a.filename}", "filename" to a.filename, "mimeType" to a.mimeType,
                "size" to a.size, "type" to "document") },
            "endUserMetadata" to mapOf("read" to (user in m.readers), "liked" to (user in m.likers), "acknowledged" to (user in m.acknowledgers),
                "subscribed" to (m.subscriptions[user] ?: (author || messages.any { it.parent == m.eid && it.authorEid == user })), "vote" to m.votes[user]?.toString(),
                "rsvp" to m.eventStart?.let { m.rsvps[user] ?: "no_response" }, "reminders" to m.reminders[user]?.map { mapOf("minutesBefore" to it) }),
            "event" to m.eventStart?.let { start ->
                mapOf("start" to mapOf("dateTime" to iso(start), "timeZone" to "UTC"), "end" to mapOf("dateTime" to iso(m.eventEnd), "timeZone" to "UTC"),
                    "isAllDay" to false, "isCanceled" to false, "location" to mapOf("description" to m.location),
                    "responderCounts" to RSVPS.associateWith { s -> audience(m).count { (m.rsvps[it] ?: "no_response") == s } })
            },
            "embedded" to embedded.filterKeys { embed == null || it in embed }
        )
    }

    /** A group as [userEid] sees it: `_user` holds their role, permissions and notification setting. */
    private fun groupJson(g: StandInGroup, userEid: String): Map<String, Any?> = mapOf(
        "EID" to g.eid, "name" to g.name, "description" to g.description, "groupType" to g.groupType, "network" to g.networkEid,
        "parent" to g.parentEid, "emblemThumbnailUrl" to null, "numMembers" to g.members.size,
        "_user" to mapOf("role" to if (userEid in g.members) "member" else null, "permissions" to groupPermissions(g, userEid),
            "receiveMobileNotifications" to (userEid !in g.muted))
    )

    /** Anyone may join a basic or public group; members may leave any but the organisation's groups. */
    private fun groupPermissions(g: StandInGroup, userEid: String): List<String> = when {
        userEid !in g.members -> listOfNotNull("join".takeIf { g.groupType == "basic" || g.groupType == "public" })
        g.groupType in listOf("organization", "business_unit", "department", "local_department") -> emptyList()
        else -> listOf("leave")
    }

    /** The attachments a request names: uploads by EID, or files [m] has now (EID -file1, -file2, ...). */
    private fun attachmentsOf(body: com.google.gson.JsonObject, m: StandInMessage?): List<Attachment> =
        body.getAsJsonArray("attachments")?.mapNotNull { a ->
            val eid = a.asJsonObject.get("file").asString
            uploads[eid] ?: m?.let { eid.removePrefix("${it.eid}-file").toIntOrNull()?.let { i -> it.versions.last().attachments.getOrNull(i - 1) } }
        }.orEmpty()

    private fun guessType(name: String) = when (name.substringAfterLast('.').lowercase()) {
        "jpg", "jpeg" -> "image/jpeg"; "png" -> "image/png"; "mp4" -> "video/mp4"; "pdf" -> "application/pdf"; else -> "application/octet-stream"
    }

    /** Who an event invites: its user recipients, the members of its group recipients, its author. */
    private fun audience(m: StandInMessage): List<String> =
        (listOf(m.authorEid) + m.recipients.flatMap { r -> groups.firstOrNull { it.eid == r }?.members ?: listOf(r) })
            .filter { u -> users.any { it.eid == u } }.distinct()

    /** Tells the timelines of [m]'s network and, when posted elsewhere, its container that [event] happened to it. */
    private fun tellTimeline(m: StandInMessage, event: String) {
        val payload = listOfNotNull("event" to event, "message" to m.eid, m.parent?.let { "parent" to it }).toMap()
        emitter.publish("timeline:${m.networkEid}", payload)
        if (m.container != m.networkEid) emitter.publish("feed:${m.container}", payload)
        m.parent?.let { emitter.publish("thread:$it", payload) }
    }

    /** The events of the call's network that are (not) over, in the order of [getFutureEvents]/[getPastEvents] paging. */
    private fun events(c: Call, future: Boolean): MockResponse = member(c) { mb ->
        val url = c.request.requestUrl!!
        val now = OffsetDateTime.now()
        val all = messages.filter { it.networkEid == mb.networkEid && it.eventEnd != null && (mb.userEid == it.authorEid || mb.userEid in audience(it)) }
            .filter { (it.eventEnd!! >= now) == future }
            .let { list -> if (future) list.sortedBy { it.eventStart } else list.sortedByDescending { it.eventStart } }
        val lastSeen = url.queryParameter("last_seen")
        val from = url.queryParameter("start_date")?.let { OffsetDateTime.parse(it) }
        val page = when {
            lastSeen != null -> all.dropWhile { it.eid != lastSeen }.drop(1)
            from != null -> all.filter { if (future) it.eventStart!! >= from else it.eventStart!! <= from }
            else -> all
        }.take(url.queryParameter("limit")?.toIntOrNull() ?: all.size)
        json(200, mapOf("embedded" to mapOf("messages" to page.map { messageJson(it, c) }), "total" to all.size))
    }

    /** A user, group or the network, as a message's recipient. */
    private fun recipientJson(eid: String): Map<String, Any?> {
        val user = users.firstOrNull { it.eid == eid }
        val group = groups.firstOrNull { it.eid == eid }
        return mapOf("EID" to eid, "type" to if (user != null) "user" else if (group != null) "group" else "network",
            "name" to (group?.name ?: networks.firstOrNull { it.eid == eid }?.name), "fullName" to user?.fullName, "avatarThumbnailUrl" to null,
            "groupType" to group?.groupType, "parent" to group?.parentEid?.let { p -> mapOf("name" to groups.first { it.eid == p }.name) },
            "deleted" to false, "userState" to user?.let { "active" })
    }

    private fun iso(time: OffsetDateTime?) = time?.let(DateTimeFormatter.ISO_OFFSET_DATE_TIME::format)

    private fun newToken(user: StandInUser): String = synchronized(lock) {
        UUID.randomUUID().toString().replace("-", "").also { tokens[it] = user.eid }
    }

    private fun token(request: RecordedRequest): MockResponse {
        val form = request.body.readUtf8().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        if (form["grant_type"] != "password") return json(400, mapOf("error" to "unsupported_grant_type", "error_description" to "Only the password grant"))
        val user = users.firstOrNull { it.email.equals(form["username"]?.trim(), ignoreCase = true) && it.password == form["password"] }
            ?: return json(400, mapOf("error" to "invalid_grant", "error_description" to "Wrong email or password"))
        return json(200, mapOf("access_token" to newToken(user), "token_type" to "Bearer", "expires_in" to 3600))
    }

    private fun forgotPassword(request: RecordedRequest): MockResponse {
        val email = bodyString(request, "email")?.trim() ?: return json(400, mapOf("error" to "email_required"))
        if (users.none { it.email.equals(email, ignoreCase = true) }) return notFound()
        synchronized(lock) { resetMails += email }
        return status(204)
    }

    private fun setPassword(user: StandInUser, request: RecordedRequest): MockResponse {
        val password = bodyString(request, "password")
        if (password.isNullOrBlank()) return json(400, mapOf("error" to "password_required"))
        user.password = password
        user.temporaryPassword = false
        return status(204)
    }

    private fun form(request: RecordedRequest): Map<String, String> = request.body.readUtf8().split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun bodyString(request: RecordedRequest, key: String): String? = runCatching {
        JsonParser.parseString(request.body.readUtf8()).asJsonObject.get(key)?.takeIf { it.isJsonPrimitive }?.asString
    }.getOrNull()

    @Suppress("UNCHECKED_CAST")
    private fun bodyMap(request: RecordedRequest): Map<String, Any?>? =
        runCatching { gson.fromJson(request.body.readUtf8(), Map::class.java) as Map<String, Any?>? }.getOrNull()

    private fun userJson(eid: String) = userJson(users.first { it.eid == eid })

    private fun userJson(user: StandInUser) = mapOf(
        "EID" to user.eid, "fullName" to user.fullName, "email" to user.email, "avatarUrl" to null,
        "avatarThumbnailUrl" to null, "headerBackgroundUrl" to null, "jobTitle" to user.jobTitle, "external" to false,
        "deleted" to false, "banned" to false, "userState" to "active", "trackingConsent" to user.trackingConsent
    )

    /** The network as [member]'s user sees it: endUserMetaData is theirs. */
    private fun networkJson(member: Membership): Map<String, Any?> {
        val network = network(member.networkEid)
        val user = users.first { it.eid == member.userEid }
        fun doc(d: LegalDocument?) = d?.let { mapOf("name" to it.name, "version" to it.version, "content" to it.content, "url" to it.url) }
        fun pending(d: LegalDocument?, isPending: Boolean) = d?.takeIf { isPending }?.let { mapOf("version" to it.version) }
        val meta = mapOf(
            "pendingTermsAndConditionsPrecondition" to pending(network.terms, member.pendingTerms),
            "pendingPrivacyStatementPrecondition" to pending(network.privacyStatement, member.pendingPrivacyStatement),
            "resetTemporaryPasswordPrecondition" to if (user.temporaryPassword) emptyMap<String, Any>() else null,
            "trackingInfo" to mapOf("mixpanel" to mapOf("trackingId" to "${network.eid}:${user.eid}",
                "shouldTrack" to ("trackingUsersEnabled" in network.features && user.trackingConsent == "accepted"),
                "properties" to mapOf("network" to network.name))),
            "permissions" to member.permissions
        )
        return mapOf(
            "EID" to network.eid, "name" to network.name, "logoUrl" to null, "theme" to network.theme,
            "terms" to doc(network.terms), "privacyStatement" to doc(network.privacyStatement), "endUserMetaData" to meta,
            "features" to FEATURES.associateWith { it in network.features }, "permissions" to network.permissions,
            "translationsEnabled" to true, "numUnreadAlertsCoalesced" to member.unreadAlerts, "numUnreadConversations" to 0
        )
    }

    private fun pageJson(page: StandInPage) = mapOf("EID" to page.eid, "title" to page.title, "icon" to page.icon, "body" to page.body)

    /** A file's content: [Attachment.size] bytes counting up from 0 modulo 251. */
    fun fileBytes(file: Attachment) = ByteArray(file.size.toInt()) { (it % 251).toByte() }

    private fun menuJson(item: MenuItem): Map<String, Any?> = buildMap {
        put("type", item.type); put("uri", item.uri); put("title", item.title)
        put("icon", mapOf("name" to item.icon, "url" to null)); put("menuEntryType", item.menuEntryType)
        item.eid?.let { put("eid", it) }
        item.urlType?.let { put("urlType", it) }
    }

    private fun status(code: Int) = MockResponse().setResponseCode(code)

    private fun notFound() = json(404, mapOf("error" to "not_found"))

    private fun json(code: Int, body: Any?) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    private companion object {
        val RSVPS = listOf("attending", "maybe", "not_attending", "no_response")
        val FEATURES = listOf("eventRemindersEnabled", "featureAnnouncementsEnabled", "scheduledNewsEnabled", "advancedUserDeletion",
            "trackingUsersEnabled", "activityControlEnabled", "acknowledgeableNews", "searchV2", "searchFeedback", "customMenu",
            "taskManagement", "taskManagementFeedback", "multiplePins", "pinningPolls", "privateMessagesEnabled")
    }
}
