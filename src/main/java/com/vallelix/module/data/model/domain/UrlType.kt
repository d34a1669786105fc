package com.vallelix.module.data.model.domain

/**
 * The in-app place a menu item of type InternalDestination opens. In JSON the "type" key names the
 * subclass (see MoshiAdapterFactories.urlTypeFactory); the other keys are the subclass's
 * properties ("eid", "url").
 */
sealed class UrlType {
    data class User(val eid: String) : UrlType()
    data class Group(val eid: String) : UrlType()
    /**
     * Objects need only the "type" key. Data classes also read "eid", or "url" for Web, and Drive
     * may leave it out.
     */
    object GroupsList : UrlType()
    data class Update(val eid: String) : UrlType()
    data class Event(val eid: String) : UrlType()
    object EventsList : UrlType()
    data class News(val eid: String) : UrlType()
    data class Conversation(val eid: String) : UrlType()
    object Organization : UrlType()
    object People : UrlType()
    /** A folder of the network's drive; no [eid] opens the drive's root. */
    data class Drive(val eid: String? = null) : UrlType()
    object TasksList : UrlType()
    data class Web(val url: String) : UrlType()
    data class File(val eid: String) : UrlType()
    data class Page(val eid: String) : UrlType()
}
