/*
 * Declares the local store that callers use to save, read and clear cached messages, tasks,
 * comments, events, users, groups, group types, menus, news, networks with their apps, and a
 * single platform announcement. Most lookups are keyed by string EIDs, and several reads and
 * writes are also scoped by a second EID passed as light or lightEID. Each data kind has its own
 * clear method next to clearEntireDatabase, so a caller can drop one kind without touching the
 * rest.
 */
package com.vallelix.storage;

import com.vallelix.module.data.model.api.response.ApplicationResponse;
import com.vallelix.module.data.model.api.response.GroupResponse;
import com.vallelix.module.data.model.api.response.GroupTypeResponse;
import com.vallelix.module.data.model.api.response.MessageResponse;
import com.vallelix.module.data.model.api.response.NetworkResponse;
import com.vallelix.module.data.model.api.response.UserResponse;
import com.vallelix.module.data.model.domain.HasStatusModel;
import com.vallelix.module.data.model.domain.MenuItemModel;
import com.vallelix.module.data.model.domain.PlatformAnnouncementModel;

import java.util.Date;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

public interface IDBHandler {
    /**
     * The varargs parameter takes zero or more light values; a call with only a message binds to
     * the one-argument overload below, since Java prefers a non-varargs match over a varargs one.
     */
    long addMessage(MessageResponse rflMessage, String... light);

    void addMessage(MessageResponse rflMessage);

    void addMessages(List<MessageResponse> messages);

    /**
     * Unlike the one-argument form, this overload returns a boolean, so only callers that pass a
     * light value get a result back.
     */
    boolean addMessages(List<MessageResponse> messages, String light);

    List<MessageResponse> getAllMessagesByContainer(String containerEID, boolean isLight);

    boolean saveMessages(List<MessageResponse> messages, String light);

    long removeMessage(String msgEID);

    MessageResponse getOldestMessage();

    MessageResponse getTask(String messageEID, String containerEID);

    List<MessageResponse> getTasks(String containerEID, String lightEID);

    void replaceTask(String containerEID, MessageResponse messageResponse, String lightEID);

    void setTasks(String containerEID, List<MessageResponse> messageResponses, String lightEID);

    void deleteTasks(String containerEID);

    /**
     * Takes completedAt as java.util.Date, while the event date getters return a threeten
     * ZonedDateTime, so callers moving values between them must convert.
     */
    void updateTaskStatus(String taskEID, String containerEID, boolean newStatus, UserResponse user,
        Date completedAt);

    void clearAllMessages();

    List<MessageResponse> getComments(String containerEID);

    void saveComments(List<MessageResponse> messages, String threadEID);

    void updateRsvpStatus(String messageEID, MessageResponse.RsvpStatus status);

    MessageResponse getEvent(String eventEID);

    ZonedDateTime getNewestEventDate();

    ZonedDateTime getOldestEventDate();

    List<MessageResponse> getPastEvents(String light, MessageResponse.RsvpStatus status);

    List<MessageResponse> getFutureEvents(String light, MessageResponse.RsvpStatus status);

    void clearAllEvents();

    long replaceUser(UserResponse user, boolean isActive);

    UserResponse getActiveProfileUser();

    void clearEntireDatabase();

    void updateMessageRead(String messageEID, boolean readStatus);

    void addGroups(List<GroupResponse> groups);

    void clearGroups();

    List<GroupResponse> getMyGroups(final String lightEID);

    GroupResponse getGroup(final String groupEID);

    void addGroup(GroupResponse group);

    List<GroupTypeResponse> getGroupTypes(String lightEID);

    boolean replaceGroupTypes(List<GroupTypeResponse> groupTypes, String lightEID);

    MessageResponse getPinnedMessage();

    UserResponse getUser(String userEID);

    void clearAllGroupTypes();

    MessageResponse getMessage(String messageEID);

    List<MessageResponse> getAllMessagesByType(final String type);

    void saveMenu(String lightEID, List<MenuItemModel> appsList);

    List<MenuItemModel> getMenu(String lightEID);

    List<MessageResponse> getNewsByStatus(HasStatusModel.Status status);

    void clearAllNews();

    long addNetwork(NetworkResponse network);

    void clearNetworkData();

    NetworkResponse getNetwork(String networkEid);

    List<ApplicationResponse> getNetworkApps(String networkEid);

    ApplicationResponse getNetworkAppById(String networkEid, String appId);

    void clearAllApps();

    void clearAllUsers();

    void savePlatformAnnouncement(PlatformAnnouncementModel platformAnnouncement);

    PlatformAnnouncementModel getPlatformAnnouncement();

    void clearPlatformAnnouncement();

    /**
     * Apps are scoped by networkEid here, the same key that getNetworkApps and getNetworkAppById
     * use to read them back.
     */
    boolean replaceApps(List<ApplicationResponse> apps, String networkEid);
}
