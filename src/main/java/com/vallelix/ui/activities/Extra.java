/*
 * Declares a flat set of named string constants in one interface that other code can refer to by
 * name instead of repeating the literals. Each field is implicitly public, static and final, and
 * each is a compile-time constant, so referencing classes get the string copied in when they are
 * compiled and must be recompiled when a value changes. Most values equal their constant names,
 * but some use lowercase spellings and one differs from its name altogether.
 */
package com.vallelix.ui.activities;

/**
 * Holds no methods, so a class can implement it only to use the constants unqualified; otherwise
 * they are referenced as Extra.NAME.
 */
public interface Extra {
    String USER_EID = "USER_EID";
    String USERNAME = "USERNAME";
    String GROUP_EID = "GROUP_EID";
    String APP_URL = "APP_URL";
    String APP_CONTENT = "APP_CONTENT";
    String APP_POSITION = "APP_POSITION";
    String CONVERSATION_USER_EID = "CONVERSATION_USER_EID";
    String PARENT_FOLDER_NAME = "PARENT_FOLDER_NAME";
    /**
     * IMAGE_NAME and IMAGE_NAMES are separate strings that differ only by the trailing S, so the
     * singular and plural values never match each other.
     */
    String IMAGE_NAME = "IMAGE_NAME";
    String IMAGE_NAMES = "IMAGE_NAMES";
    String GLOBAL_USER_EID = "GLOBAL_USER_EID";
    String IMAGE_URL = "IMAGE_URL";
    String IMAGE_URLS = "IMAGE_URLS";
    String CONVERSATION_ID = "CONVERSATION_ID";
    String MESSAGE_TYPE = "MESSAGE_TYPE";
    String TIMELINE_TYPE = "TIMELINE_TYPE";
    String RECIPIENT_NAME = "RECIPIENT_NAME";
    String RECIPIENT_GROUP_TYPE = "RECIPIENT_GROUP_TYPE";
    String RECIPIENT_ICON = "RECIPIENT_ICON";
    String RECIPIENT_ICON_TEXT = "RECIPIENT_ICON_TEXT";
    String RECIPIENT_ALLOW_CHANGE = "RECIPIENT_ALLOW_CHANGE";
    String RECIPIENT_JSON = "RECIPIENT_JSON";
    String MESSAGE_JSON = "MESSAGE_JSON";
    String EXCLUDE_GROUP = "EXCLUDE_GROUP";
    String NUM_REQUIRED_USERS = "NUM_REQUIRED_USERS";
    String SELECTED_USERS_EIDS = "SELECTED_USERS_EIDS";
    String FILTERED_USERS_EIDS = "FILTERED_USERS_EIDS";
    String SEARCH_HINT = "SEARCH_HINT";
    String RECIPIENT_EID = "RECIPIENT_EID";
    String GROUP_MEMBER_COUNT = "GROUP_MEMBER_COUNT";
    String PARENT_FOLDER_EID = "PARENT_FOLDER_EID";
    String ROOT_FOLDER_EID = "ROOT_FOLDER_EID";
    String CONVERSATION_AVATAR = "CONVERSATION_AVATAR";
    String CONVERSATION_TITLE = "CONVERSATION_TITLE";
    String CONVERSATION_IS_ONE_ON_ONE = "CONVERSATION_IS_ONE_ON_ONE";
    String COMPOSE_COMMENT = "COMPOSE_COMMENT";
    String MESSAGE_EID = "MESSAGE_EID";
    String LOAD_URL = "LOAD_URL";
    String PUSH_MESSAGE = "PUSH_MESSAGE";
    String VIDEO_URL = "VIDEO_URL";
    String VIDEO_HLS_URL = "VIDEO_HLS_URL";
    String VIDEO_FILE_URL = "VIDEO_FILE_URL";
    String VIDEO_FILE_NAME = "VIDEO_FILE_NAME";
    String GROUP_LIST_TYPE = "GROUP_LIST_TYPE";
    String MESSAGE_DELETE_BY_EID = "MESSAGE_DELETE_BY_EID";
    String IS_SINGLE_RECIPIENT = "IS_SINGLE_RECIPIENT";
    String RECIPIENT_ICON_URL = "RECIPIENT_ICON_URL";
    String GROUP_NAME = "GROUP_NAME";
    String GROUP_THUMBNAIL = "GROUP_THUMBNAIL";
    /**
     * Unlike the entries above, this value is lowercase ("calling_view_id") and does not equal its
     * constant name, so a comparison against the uppercase spelling would not match.
     */
    String CALLING_VIEW_ID = "calling_view_id";
    String FORM_JSON = "FORM_JSON";
    String STATUS = "STATUS";
    String APP_ID = "APP_ID";
    String TITLE = "TITLE";
    String APP_NAME = "APP_NAME";
    String APP_DATA = "APP_DATA";
    String USER_COLLECTION_TYPE = "USER_COLLECTION_TYPE";
    String SEARCH_TYPE = "SEARCH_TYPE";
    /**
     * From here on several values are lowercase while others stay uppercase, so a value's spelling
     * cannot be inferred from its constant name.
     */
    String IS_NEW_ANNOUNCEMENT = "is_new_announcement";
    String CONSUMED_INTENT = "CONSUMED_INTENT";
    String REDIRECT_ON_CANCEL = "redirect_on_cancel";
    String SORTING_OPTION = "sorting_option";
    String GROUP_ROLE = "group_role";
    String ACCEPTED_PRIVACY_STATEMENT_VERSION = "accepted_privacy_statement_version";
    String PRESENCE_OPTION = "presence_option";
    String FEATURE_EID = "feature_eid";
    String GROUP_USER_ROLE = "GROUP_USER_ROLE";
    String RECIPIENT_ERROR = "RECIPIENT_ERROR";
    String NETWORK_EID = "NETWORK_EID";
    String IPD_URL = "IPD_URL";
    String ATTENDING_COUNT = "attending_count";
    String MAYBE_COUNT = "maybe_count";
    String DECLINED_COUNT = "declined_count";
    String NOT_RESPONDED_COUNT = "not_responded_count";
    String IS_FUTURE_EVENT = "is_future_event";
    String SELECT_ROLE_ACTIVITY_RESULT_KEY = "SELECT_ROLE_ACTIVITY_RESULT_KEY";
    String SELECT_ROLE_ACTIVITY_RESULT_NAME = "SELECT_ROLE_ACTIVITY_RESULT_NAME";
    String SELECTED_COUNTRY = "selected_country";
    String SELECTED_LANGUAGES = "selected_languages";
    String NETWORK_NAME = "network_name";
    String HAS_PENDING_TERMS = "has_pending_terms";
    /**
     * The value "terms_name" differs from the constant name, so searching the code for the name's
     * spelling as a string will not find where this value appears.
     */
    String TERMS_AND_CONDITIONS_NAME = "terms_name";
    String SELECT_MULTIPLE = "SELECT_MULTIPLE";
    String SLIDER_POSITION = "SLIDER_POSITION";
    String NEWS_FILTER = "news_filter";
    String RECIPIENT_PARENT_NAME = "RECIPIENT_PARENT_NAME";
    String IS_USERS_WHO_READ = "IS_USERS_WHO_READ";
    String LIGHTBOX_ACTIVITY_RESULT = "LIGHTBOX_ACTIVITY_RESULT";
    /**
     * Every value in this interface is distinct, so no two constants compare equal as strings; a
     * new constant must keep that true.
     */
    String SELECT_USERS_SETTINGS = "SELECT_USERS_SETTINGS";
}
