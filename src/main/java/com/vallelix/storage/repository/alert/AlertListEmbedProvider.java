/*
 * Fills a request parameter map that selects which nested alert data to embed and which fields to
 * return for each embedded path. setEmbed writes one comma-joined embed list, field lists under
 * properties[path] keys, size caps under limit[path] keys, and a coalesced flag. The caller owns
 * and sends the map; the class holds no state, so one instance can fill any number of maps.
 */
package com.vallelix.storage.repository.alert;

import java.util.Map;

public class AlertListEmbedProvider {
    /**
     * Uses put, so a value the caller already stored under any of these keys is replaced, not
     * merged; the map must accept writes, and a null map fails with NullPointerException at the
     * first put.
     */
    public void setEmbed(Map<String, String> paramsMap) {
        // Each piece ends in a comma except the last, giving a list with no trailing comma; a path
        // added in the middle needs its own comma, or it fuses with the next path.
        String embedFields = "alerts.app," +
            "alerts.originators," +
            "alerts.originators.avatar," +
            "alerts.group," +
            "alerts.groups," +
            "alerts.parent," +
            "alerts.message," +
            "alerts.message.recipient," +
            "alerts.message.attachments," +
            "alerts.message.images," +
            "alerts.message.videos," +
            "alerts.message.files," +
            "alerts.message.author," +
            "alerts.message.author.avatar," +
            "alerts.message.likers," +
            "alerts.message.parent," +
            "alerts.message.parent.author," +
            "alerts.message.parent.author.avatar," +
            "alerts.message.parent.attachments," +
            "alerts.message.parent.images," +
            "alerts.message.parent.videos," +
            "alerts.message.parent.files," +
            "alerts.message.parent.likers," +
            "alerts.message.parent.recipient";
        paramsMap.put("embed", embedFields);

        // Field lists are set only for some embedded paths; alerts.group, alerts.groups,
        // alerts.parent, alerts.message, alerts.message.parent and every image, video and file
        // list get no properties entry from this method.
        String alertProper = "EID," +
            "created," +
            "alertType," +
            "type," +
            "read," +
            "body," +
            "appData," +
            "numOriginators," +
            "numCoalesced";
        paramsMap.put("properties[alerts]", alertProper);

        String alertOriginatorProper = "EID," +
            "fullName," +
            "deleted," +
            "userState," +
            "external," +
            "avatarThumbnailUrl";

        paramsMap.put("properties[alerts.originators]", alertOriginatorProper);

        String alertOriginatorAvatarProper = "file.url";
        paramsMap.put("properties[alerts.originators.avatar]", alertOriginatorAvatarProper);

        String messageRecipientProp = "EID," +
            "name," +
            "type";

        paramsMap.put("properties[alerts.message.recipient]", messageRecipientProp);

        String messageAuthorProp = "EID," +
            "fullName," +
            "deleted," +
            "userState," +
            "external";
        paramsMap.put("properties[alerts.message.author]", messageAuthorProp);

        String messageAuthorAvatarProp = "file.url";
        paramsMap.put("properties[alerts.message.author.avatar]", messageAuthorAvatarProp);

        String messageLikersProp = "EID,fullName,deleted,userState,external";
        paramsMap.put("properties[alerts.message.likers]", messageLikersProp);

        String parentAttachmentProp = "file.url,file.filename,file.mimeType";
        paramsMap.put("properties[alerts.message.parent.attachments]", parentAttachmentProp);

        String parentAuthorProp = "EID," +
            "fullName," +
            "deleted," +
            "userState," +
            "external";
        paramsMap.put("properties[alerts.message.parent.author]", parentAuthorProp);

        String parentAuthorAvatarProp = "file.url";
        // Applies to alerts.message.parent.author.avatar, which the embed list above includes.
        paramsMap.put("properties[alerts.message.parent.author.avatar]", parentAuthorAvatarProp);

        String msgParentLikersProp = "EID," +
            "fullName," +
            "deleted," +
            "userState," +
            "external";
        paramsMap.put("properties[alerts.message.parent.likers]", msgParentLikersProp);

        String msgParentRecipientProp = "EID," +
            "name," +
            "type";
        paramsMap.put("properties[alerts.message.parent.recipient]", msgParentRecipientProp);

        String appInfo = "EID,iconThumbnailUrl,icon,entries";
        paramsMap.put("properties[alerts.app]", appInfo);

        String originatorsLimit = "3";
        // Asks for at most 3 originators per alert, and the two likers limits below ask for 2, so
        // a message with ten likers has only two of them requested.
        paramsMap.put("limit[alerts.originators]", originatorsLimit);

        String messageLikersLimit = "2";
        paramsMap.put("limit[alerts.message.likers]", messageLikersLimit);

        String parentMsgLikesLimit = "2";
        paramsMap.put("limit[alerts.message.parent.likers]", parentMsgLikesLimit);

        // Sent as the string true, like every other value here, since the map holds only strings.
        paramsMap.put("coalesced", "true");
    }
}
