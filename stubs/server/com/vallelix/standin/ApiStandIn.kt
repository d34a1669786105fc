// Stand-in for the app's backend API (not available here): a loopback HTTP server answering contract.md from its state.
package com.vallelix.standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.net.InetAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * The API in-process: [start] it, point `vallelix.apiBaseUrl` at the URL it returns. Seeded from [Seed]; every
 * answer is computed from the users, networks and memberships below, which the calls and the setters change.
 */
class ApiStandIn {
    private val gson = GsonBuilder().serializeNulls().create()
    private val server = MockWebServer()
    private val lock = Any()

    val users: List<StandInUser> = Seed.users()
    val networks: List<StandInNetwork> = Seed.networks()
    val memberships: List<Membership> = Seed.memberships()
    val emitter = EmitterHub(gson)

    private val tokens = mutableMapOf<String, String>()
    private var announcement: Map<String, Any?>? = null
    private val resetMails = mutableListOf<String>()

    private val log = mutableListOf<String>()

    /** Every request answered so far, as "METHOD path -> status". */
    val requestLog: List<String> get() = synchronized(lock) { log.toList() }

    /** Emails that asked for a password reset, in order. */
    val passwordResetRequests: List<String> get() = synchronized(lock) { resetMails.toList() }

    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                (try { route(request) } catch (e: Exception) { json(500, mapOf("error" to e.toString())) }).also { response ->
                    synchronized(lock) { log += "${request.method} ${request.path} -> ${response.status.substringAfter(' ').substringBefore(' ')}" }
                }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return baseUrl
    }

    val baseUrl: String get() = "http://127.0.0.1:${server.port}/"

    fun shutdown() {
        emitter.closeAll()
        server.shutdown()
    }

    fun user(email: String): StandInUser = users.first { it.email.equals(email, ignoreCase = true) }

    fun network(eid: String): StandInNetwork = networks.first { it.eid == eid }

    fun membership(userEid: String, networkEid: String): Membership? =
        memberships.firstOrNull { it.userEid == userEid && it.networkEid == networkEid }

    /** An access token for [email] without going through oauth/token. */
    fun issueToken(email: String): String = synchronized(lock) {
        UUID.randomUUID().toString().replace("-", "").also { tokens[it] = user(email).eid }
    }

    /** Replaces a network's menu and tells `menu:{networkEid}`. */
    fun setMenu(networkEid: String, items: List<MenuItem>) {
        synchronized(lock) { network(networkEid).menu = items.toList() }
        emitter.publish("menu:$networkEid", mapOf("network" to networkEid))
    }

    /** [type] outage, maintenance or maintenance_in_progress; null removes it. Tells `platform_announcements`. */
    fun setPlatformAnnouncement(type: String?, linkUrl: String? = "https://status.vallelix.test", maintenanceScheduledOn: Long? = null) {
        synchronized(lock) {
            announcement = type?.let { mapOf("type" to it, "linkUrl" to linkUrl, "maintenanceScheduledOn" to maintenanceScheduledOn) }
        }
        emitter.publish("platform_announcements", emptyMap())
    }

    fun setDailyUsageExceeded(userEid: String, networkEid: String, exceeded: Boolean) = synchronized(lock) {
        membership(userEid, networkEid)!!.dailyUsageExceeded = exceeded
    }

    /** Sets the unread alerts count and tells `alerts:{userEid}`. */
    fun setUnreadAlerts(userEid: String, networkEid: String, count: Int) {
        synchronized(lock) { membership(userEid, networkEid)!!.unreadAlerts = count }
        emitter.publish("alerts:$userEid", mapOf("network" to networkEid, "numUnreadAlertsCoalesced" to count))
    }

    fun publish(channel: String, payload: Map<String, Any?>): Int = emitter.publish(channel, payload)

    private fun route(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return status(404)
        val s = url.pathSegments.filter { it.isNotEmpty() }
        val method = request.method ?: "GET"
        if (s == listOf("oauth", "token")) return if (method == "POST") token(request) else status(405)
        if (s == listOf("users", "forgot-password")) return if (method == "POST") forgotPassword(request) else status(405)
        if (!isKnown(s)) return status(404)
        val auth = request.getHeader("Authorization")
        val userEid = auth?.removePrefix("Bearer ")?.let { synchronized(lock) { tokens[it] } }
        // The app opens the socket when it comes to the foreground, signed in or not: no token is let in, a bad one is not.
        if (s == listOf("emitter") && (auth == null || userEid != null)) return MockResponse().withWebSocketUpgrade(emitter.Connection(userEid))
        if (userEid == null) return json(401, mapOf("error" to "invalid_token"))
        val user = users.first { it.eid == userEid }
        return synchronized(lock) {
            when {
                s == listOf("users", "me") && method == "GET" -> json(200, userJson(user))
                s == listOf("users", "me", "password") && method == "POST" -> setPassword(user, request)
                s == listOf("networks") && method == "GET" ->
                    json(200, mapOf("networks" to memberships.filter { it.userEid == user.eid }.map { networkJson(it, user) }))
                s == listOf("platform-announcement") && method == "GET" -> json(200, mapOf("announcement" to announcement))
                s[0] == "networks" -> networkRoute(s, method, user, url.queryParameter("timezone"))
                else -> status(405)
            }
        }
    }

    private fun isKnown(s: List<String>): Boolean = s == listOf("emitter") || s == listOf("users", "me") ||
        s == listOf("users", "me", "password") || s == listOf("networks") || s == listOf("platform-announcement") ||
        (s.size >= 2 && s[0] == "networks" && when (s.size) {
            2 -> true
            3 -> s[2] in setOf("menu", "activity-control-statement", "aggregate")
            4 -> s[2] == "terms" && s[3] == "accept" || s[2] == "users"
            5 -> s[2] == "users" && s[4] == "accept-activity-control"
            else -> false
        })

    private fun networkRoute(s: List<String>, method: String, user: StandInUser, timezone: String?): MockResponse {
        val member = membership(user.eid, s[1]) ?: return json(404, mapOf("error" to "not_found"))
        val network = network(member.networkEid)
        val get = method == "GET"
        return when {
            s.size == 2 && get -> json(200, networkJson(member, user))
            s.size == 3 && s[2] == "menu" && get -> json(200, network.menu.map(::menuJson))
            s.size == 3 && s[2] == "activity-control-statement" && get ->
                network.statement?.let { json(200, mapOf("name" to it.name, "url" to it.url)) } ?: json(404, mapOf("error" to "not_found"))
            s.size == 3 && s[2] == "aggregate" && get -> {
                val zone = timezone?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: ZoneOffset.UTC
                val accepted = member.statementAcceptedAt?.let { LocalDate.ofInstant(it, zone) == LocalDate.now(zone) } == true
                val control = mapOf("dailyUsageExceeded" to ("activityControlEnabled" in network.features && member.dailyUsageExceeded),
                    "statementAccepted" to accepted)
                json(200, mapOf("networkProfile" to mapOf("activityControl" to control)))
            }
            s.size == 4 && s[2] == "terms" && method == "POST" -> { member.pendingTerms = false; status(204) }
            s.size == 4 && s[2] == "users" && get -> membership(s[3], network.eid)?.let { other -> json(200, userJson(users.first { it.eid == other.userEid })) }
                ?: json(404, mapOf("error" to "not_found"))
            s.size == 5 && method == "POST" -> when {
                s[3] != user.eid -> json(403, mapOf("error" to "forbidden"))
                network.statement == null -> json(404, mapOf("error" to "not_found"))
                else -> { member.statementAcceptedAt = Instant.now(); status(204) }
            }
            else -> status(405)
        }
    }

    private fun token(request: RecordedRequest): MockResponse {
        val form = request.body.readUtf8().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        if (form["grant_type"] != "password") return json(400, mapOf("error" to "unsupported_grant_type", "error_description" to "Only the password grant"))
        val user = users.firstOrNull { it.email.equals(form["username"]?.trim(), ignoreCase = true) }
        val token = synchronized(lock) {
            if (user == null || user.password != form["password"]) null
            else UUID.randomUUID().toString().replace("-", "").also { tokens[it] = user.eid }
        } ?: return json(400, mapOf("error" to "invalid_grant", "error_description" to "Wrong email or password"))
        return json(200, mapOf("access_token" to token, "token_type" to "Bearer", "expires_in" to 3600))
    }

    private fun forgotPassword(request: RecordedRequest): MockResponse {
        val email = bodyString(request, "email") ?: return json(400, mapOf("error" to "email_required"))
        if (users.none { it.email.equals(email.trim(), ignoreCase = true) }) return json(404, mapOf("error" to "not_found"))
        synchronized(lock) { resetMails += email.trim() }
        return status(204)
    }

    private fun setPassword(user: StandInUser, request: RecordedRequest): MockResponse {
        val password = bodyString(request, "password")
        if (password.isNullOrBlank()) return json(400, mapOf("error" to "password_required"))
        user.password = password
        user.temporaryPassword = false
        return status(204)
    }

    private fun bodyString(request: RecordedRequest, key: String): String? = runCatching {
        JsonParser.parseString(request.body.readUtf8()).asJsonObject.get(key)?.takeIf { it.isJsonPrimitive }?.asString
    }.getOrNull()

    private fun userJson(user: StandInUser) = mapOf(
        "EID" to user.eid, "fullName" to user.fullName, "email" to user.email, "avatarUrl" to null,
        "avatarThumbnailUrl" to null, "headerBackgroundUrl" to null, "jobTitle" to user.jobTitle, "external" to false,
        "deleted" to false, "banned" to false, "userState" to "active", "trackingConsent" to user.trackingConsent
    )

    private fun networkJson(member: Membership, user: StandInUser): Map<String, Any?> {
        val network = network(member.networkEid)
        fun doc(d: LegalDocument?) = d?.let { mapOf("name" to it.name, "version" to it.version, "content" to it.content, "url" to it.url) }
        val tracking = "trackingUsersEnabled" in network.features
        val meta = mapOf(
            "pendingTermsAndConditionsPrecondition" to network.terms?.takeIf { member.pendingTerms }?.let { mapOf("version" to it.version) },
            "pendingPrivacyStatementPrecondition" to network.privacyStatement?.takeIf { member.pendingPrivacyStatement }?.let { mapOf("version" to it.version) },
            "resetTemporaryPasswordPrecondition" to if (user.temporaryPassword) emptyMap<String, Any>() else null,
            "trackingInfo" to mapOf("mixpanel" to mapOf("trackingId" to "${network.eid}:${user.eid}",
                "shouldTrack" to (tracking && user.trackingConsent == "accepted"), "properties" to mapOf("network" to network.name))),
            "permissions" to member.permissions
        )
        val features = FEATURES.associateWith { it in network.features }
        return mapOf(
            "EID" to network.eid, "name" to network.name, "logoUrl" to null, "theme" to network.theme,
            "terms" to doc(network.terms), "privacyStatement" to doc(network.privacyStatement), "endUserMetaData" to meta,
            "features" to features, "permissions" to network.permissions, "translationsEnabled" to true,
            "numUnreadAlertsCoalesced" to member.unreadAlerts, "numUnreadConversations" to 0
        )
    }

    private fun menuJson(item: MenuItem): Map<String, Any?> = buildMap {
        put("type", item.type); put("uri", item.uri); put("title", item.title)
        put("icon", mapOf("name" to item.icon, "url" to null)); put("menuEntryType", item.menuEntryType)
        item.eid?.let { put("eid", it) }
        item.urlType?.let { put("urlType", it) }
    }

    private fun status(code: Int) = MockResponse().setResponseCode(code)

    private fun json(code: Int, body: Any?) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    private companion object {
        val FEATURES = listOf("eventRemindersEnabled", "featureAnnouncementsEnabled", "scheduledNewsEnabled", "advancedUserDeletion",
            "trackingUsersEnabled", "activityControlEnabled", "acknowledgeableNews", "searchV2", "searchFeedback", "customMenu",
            "taskManagement", "taskManagementFeedback", "multiplePins", "pinningPolls", "privateMessagesEnabled")
    }
}
