/*
 * Holds shared int and String constants: time limits, permission keys, group roles and types,
 * message, object, upload and embed type names. They are compared against server strings
 * elsewhere; MembershipsService, for example, uses the group roles to decide which membership
 * events change its group list. Several constants share the same string value. A check against one
 * of them therefore also matches the others.
 */
package com.vallelix.module.data.other;

/**
 * Interface fields are implicitly public static final, so implementing or importing this interface
 * gives direct access to every value.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public interface Constants {

    // Evaluates to 3600. The code does not state the unit, unlike the millisecond note on the
    // debounce time.
    int ACCESS_TOKEN_LONG_TTL = 60 * 60;
    // Evaluates to 300, in the same unstated unit as ACCESS_TOKEN_LONG_TTL.
    int EXPIRY_MARGIN = 60 * 5;
    int INPUT_FIELD_DEBOUNCE_TIME_MS = 500; // milliseconds
    int TIMELINE_MESSAGES_LIMIT = 10; // messages

    String POSITION_MAIN = "main";

    String SAML_REDIRECT_SCHEME = "vallelix://login/";

    String POST_UPDATES_TO_NETWORK_PERMISSION = "post_to_network";
    String POST_UPDATES_TO_ALL_GROUPS_PERMISSION = "post_updates_to_all_groups";
    String POST_POLL_TO_NETWORK_PERMISSION = "post_polls_to_network";
    String POST_POLLS_TO_ALL_GROUPS_PERMISSION = "post_polls_to_all_groups";
    String FILE_ACCESS_PERMISSION = "browse_files";
    String ACCESS_NETWORK_USERS_PERMISSION = "access_network_users";
    String POST_POLL_PERMISSION = "post_poll";
    String POST_MESSAGE_PERMISSION = "post_message";
    // Same string as POST_NEWS_PERMISSION below, so these two keys cannot be told apart.
    String POST_NEWS_TO_NETWORK_PERMISSION = "post_news";
    String POST_NEWS_TO_ALL_GROUPS_PERMISSION = "post_news_to_all_groups";
    String POST_NEWS_PERMISSION = "post_news";

    // MembershipsService treats invitee and wannabee as not yet members and skips them on create
    // and role changes. It skips the refetch after deleting a guest membership. Only member and
    // admin count in its enterprise-group check.
    String GROUP_ROLE_ADMIN = "admin";
    String GROUP_ROLE_MEMBER = "member";
    String GROUP_ROLE_WANNABEE = "wannabee";
    String GROUP_ROLE_INVITEE = "invitee";
    String GROUP_ROLE_GUEST = "guest";

    String GROUP_TYPE_BASIC = "basic";
    String GROUP_TYPE_RESTRICTED = "restricted";
    String GROUP_TYPE_PUBLIC = "public";
    String GROUP_TYPE_PRIVATE = "private";
    String GROUP_TYPE_SECRET = "secret";
    String GROUP_TYPE_NETWORK = "network";
    String GROUP_TYPE_ORGANIZATION = "organization";
    String GROUP_TYPE_BUSINESS_UNIT = "business_unit";
    String GROUP_TYPE_DEPARTMENT = "department";
    String GROUP_TYPE_LOCAL_DEPARTMENT = "local_department";

    // Same string as GROUP_ROLE_ADMIN.
    String MESSAGE_ADMINISTRATOR = "admin";
    String MESSAGE_AUTHOR = "author";
    String MESSAGE_PERMISSION_LIKE = "like";
    String MESSAGE_PERMISSION_DELETE = "delete";
    // MESSAGE_PERMISSION_DELETE, MESSAGE_PERMISSION_LOCK and MESSAGE_POLL_PERMISSION_END all hold
    // "delete", so one permission entry satisfies all three checks.
    String MESSAGE_PERMISSION_LOCK = "delete";
    String MESSAGE_PERMISSION_PIN = "pin_message";
    String MESSAGE_PERMISSION_EDIT = "edit";
    String MESSAGE_PERMISSION_REINSTATE = "reinstate";
    String MESSAGE_PERMISSION_CANCEL = "cancel";
    String MESSAGE_POLL_PERMISSION_END = "delete";
    String MESSAGE_POLL_PERMISSION_VOTE = "vote";
    String MESSAGE_NEWS_PERMISSION_VIEW_READERS = "view_readers";
    String MESSAGE_NEWS_PERMISSION_VIEW_ACKNOWLEDGERS = "view_acknowledgers";
    String TASK_PERMISSION_CHANGE_STATUS = "change_task_status";

    String GROUP_PERMISSION_JOIN = "join_group";
    String GROUP_PERMISSION_LEAVE = "leave_group";
    String GROUP_PERMISSION_REQUEST_MEMBERSHIP = "group_request_membership";
    String GROUP_PERMISSION_VIEW_TIMELINE = "view_group_time";

    // These three are upper case, unlike the lower-case message types further down, so comparisons
    // must keep the case exactly.
    String MESSAGE_TYPE_JOIN_GROUP = "JOIN_GROUP";
    String MESSAGE_TYPE_REQUEST_MEMBERSHIP = "REQUEST_MEMBERSHIP";
    String MESSAGE_TYPE_PENDING_MEMBERSHIP = "PENDING_MEMBERSHIP";

    String OBJECT_TYPE_CONVERSATION = "conversation";
    String OBJECT_TYPE_USER = "user";

    String MESSAGE_TYPE_UNKNOWN = "unknown";
    String MESSAGE_TYPE_NEWS = "news";
    String MESSAGE_TYPE_PRIVATE = "private";
    String MESSAGE_TYPE_COMMENT = "comment";
    String MESSAGE_TYPE_UPDATE = "update";
    // Same string as UPLOAD_TYPE_FILE. Likewise, UPLOAD_TYPE_VIDEO and EMBED_TYPE_VIDEO are both
    // "video".
    String MESSAGE_TYPE_FILE = "file";
    String MESSAGE_TYPE_POLL = "poll";
    String MESSAGE_TYPE_TASK = "task";
    String MESSAGE_TYPE_EVENT = "event";
    String MESSAGE_TYPE_APP_UPDATE = "app_update";

    String UPLOAD_TYPE_AVATAR = "avatar";
    String UPLOAD_TYPE_FILE = "file";
    String UPLOAD_TYPE_IMAGE = "image";
    String UPLOAD_TYPE_VIDEO = "video";
    String UPLOAD_TYPE_ICON = "icon";
    String UPLOAD_TYPE_PROFILE_HEADER = "profile_header_background";
    String UPLOAD_TYPE_NEWS_HEADER = "news_header_background";
    String UPLOAD_TYPE_EVENT_HEADER = "event_header_background";

    String RECENT_FILES = "recent_files";

    String EMBED_TYPE_VIDEO = "video";
    String EMBED_TYPE_GIF = "gif";
}
