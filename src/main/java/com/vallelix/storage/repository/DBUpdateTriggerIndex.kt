/*
 * Keys for update signals. The singleton objects compare by identity, Message compares by
 * messageEid, and an observer registered with Global receives every index.
 */
package com.vallelix.storage.repository

sealed class DBUpdateTriggerIndex {
    object Global : DBUpdateTriggerIndex()
    object User : DBUpdateTriggerIndex()
    object Groups : DBUpdateTriggerIndex()
    object Network : DBUpdateTriggerIndex()
    object PlatformAnnouncement : DBUpdateTriggerIndex()
    object Menu : DBUpdateTriggerIndex()
    object Tasks : DBUpdateTriggerIndex()
    data class Message(val messageEid: String) : DBUpdateTriggerIndex()
}
