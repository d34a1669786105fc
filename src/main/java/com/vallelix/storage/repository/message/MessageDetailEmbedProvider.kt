package com.vallelix.storage.repository.message

/**
 * The query of a message's detail request: which related objects the API embeds in the message
 * and which of their properties it returns, per [MessageRepository.MessageEmbedFlag].
 */
class MessageDetailEmbedProvider {

    /** [numberOfAvatars] caps the event audience embedded; 0 leaves it to the API. */
    fun getEmbed(numberOfAvatars: Int, flag: MessageRepository.MessageEmbedFlag): Map<String, String> {
        // The base embeds for every flag. The branches below only add to or remove from this list.
        val embeds = mutableListOf("author", "recipient", "recipients", "attachments", "mentionedUsers", "pinner")
        val query = mutableMapOf<String, String>()
        when (flag) {
            MessageRepository.MessageEmbedFlag.EVENT -> {
                embeds += "audience"
                // Example: numberOfAvatars 5 adds limit[audience]=5. Zero or a negative value
                // sends no limit.
                if (numberOfAvatars > 0) query["limit[audience]"] = numberOfAvatars.toString()
            }
            MessageRepository.MessageEmbedFlag.NEWS -> embeds -= "mentionedUsers"
            MessageRepository.MessageEmbedFlag.FULL_MESSAGE -> Unit
        }
        // Example for NEWS: embed=author,recipient,recipients,attachments,pinner.
        query["embed"] = embeds.joinToString(",")
        // The property lists are sent for every flag, whatever the embed contains.
        query["properties[author]"] = USER_PROPERTIES
        query["properties[pinner]"] = USER_PROPERTIES
        query["properties[recipient]"] = RECIPIENT_PROPERTIES
        query["properties[recipients]"] = RECIPIENT_PROPERTIES
        return query
    }

    private companion object {
        const val USER_PROPERTIES = "EID,fullName,avatarThumbnailUrl,external,jobTitle,deleted,userState"
        const val RECIPIENT_PROPERTIES = "EID,type,name,fullName,parent,avatarThumbnailUrl,groupType,deleted,userState"
    }
}
