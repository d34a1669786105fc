/*
 * Keeps the in-memory list of groups the current user belongs to in one network, and keeps it
 * current from real-time membership notifications. fetchGroups loads the list from the group
 * repository, falling back to the database on error, and passes it to setGroups. setGroups stores
 * the ids, fires initialization listeners once, subscribes this object to the user's membership
 * channel, and reports every group as added. onNotification routes this user's "group" events to
 * create, delete and role-change handlers, which fetch and add or remove groups and tell
 * membership listeners. resetGroups reports all groups as removed, unsubscribes and clears the
 * state.
 */
package com.vallelix.service;

import static com.vallelix.module.data.other.Constants.GROUP_ROLE_ADMIN;
import static com.vallelix.module.data.other.Constants.GROUP_ROLE_GUEST;
import static com.vallelix.module.data.other.Constants.GROUP_ROLE_INVITEE;
import static com.vallelix.module.data.other.Constants.GROUP_ROLE_MEMBER;
import static com.vallelix.module.data.other.Constants.GROUP_ROLE_WANNABEE;

import com.vallelix.module.data.model.ModelExtensions;
import com.vallelix.module.data.model.api.response.GroupResponse;
import com.vallelix.module.data.model.api.response.NetworkAggregateResponse;
import com.vallelix.storage.IDBHandler;
import com.vallelix.storage.repository.group.GroupRepository;
import com.vallelix.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MembershipsService implements NotificationBus.ChannelListener {

    public static final String TAG = "MembershipsService";

    private final IDBHandler dbHandler;
    private final GroupRepository groupRepo;
    private final Logger log;
    private final NotificationBus notificationBus;
    private final List<MembershipListener> membershipListeners;
    /**
     * A HashSet, so adding the same listener twice registers it once.
     */
    private final Set<InitializationListener> initializationListeners;

    /**
     * Null until setGroups runs and again after resetGroups. The list passed to setGroups is
     * stored as given, so adds and removes here change that same list object.
     */
    private List<GroupResponse> groups;
    /**
     * Set by notifyInitialized and cleared only by resetGroups, so initialization listeners fire
     * once per reset cycle.
     */
    private boolean isGroupsInitialized;
    private String networkId;
    private String userProfileId;

    public interface InitializationListener {
        void onGroupsInitialized(List<GroupResponse> groups);
    }

    public interface MembershipListener {
        void onAddGroup(GroupResponse group);
        void onRemoveGroup(GroupResponse group);
    }

    public MembershipsService(IDBHandler dbHandler, GroupRepository groupRepo, Logger log, NotificationBus notificationBus) {
        log.setTag(MembershipsService.class.getName());
        this.dbHandler = dbHandler;
        this.groupRepo = groupRepo;
        this.log = log;
        this.notificationBus = notificationBus;
        membershipListeners = new ArrayList<>();
        initializationListeners = new HashSet<>();
    }

    public void addMembershipListener(MembershipListener listener) {
        membershipListeners.add(listener);
    }

    public void addInitializationListener(InitializationListener listener) {
        initializationListeners.add(listener);
        // A listener added after initialization is called at once with the current list, so
        // callers need not register before fetchGroups.
        if (isGroupsInitialized && groups != null) {
            listener.onGroupsInitialized(groups);
        }
    }

    private void fetchAndAddGroup(String groupId) {
        if (networkId == null || groupId == null) {
            log.reportWithParams("Null value!", networkId != null, groupId != null);
            return;
        }

        groupRepo.getGroup(networkId, groupId, group -> {
            log.debug("Adding group " + groupId);
            // Duplicates are caught here through GroupResponse equality, while getGroupById
            // matches on eid. The group is also dropped if the list was reset to null when the
            // callback runs.
            if (groups == null || groups.contains(group)) return;

            groups.add(group);
            for (MembershipListener listener : membershipListeners) {
                listener.onAddGroup(group);
            }
        }, error -> log.error("Could not add group " + groupId, error));
    }

    public void fetchGroups(String networkId, String userProfileId) {
        if (networkId == null || userProfileId == null) {
            log.reportWithParams("Null value!", networkId != null, userProfileId != null);
            return;
        }

        // setGroups runs on both paths: on success with the aggregate's own groups, on error with
        // the database copy, so listeners still get a list when the network call fails.
        groupRepo.getGroupsAggregate(networkId, aggregate -> {
            setGroups(networkId, userProfileId, aggregate.getMyGroups());
        }, error -> {
            log.report("Could not update groups; relying on database", error);
            setGroups(networkId, userProfileId, dbHandler.getMyGroups(null));
        });
    }

    /**
     * A linear scan that compares eids. It returns null when nothing is loaded or no group has the
     * id.
     */
    private GroupResponse getGroupById(String id) {
        if (groups == null) {
            return null;
        }

        for (GroupResponse group : groups) {
            if (id.equals(group.getEid())) {
                return group;
            }
        }

        return null;
    }

    public List<GroupResponse> getGroups() {
        if (groups == null) return Collections.emptyList();
        return groups;
    }

    /**
     * Returns true as soon as one group is non-basic and the user's role in it is member or admin.
     * Guest, invitee and wannabee roles never count.
     */
    public boolean isMemberOfEnterpriseGroup() {
        if (groups == null) return false;
        for (GroupResponse group : groups) {
            String role = group.getEndUserMetadata().getRole();
            boolean isBasic = ModelExtensions.isBasicGroup(group);
            boolean isMemberOrAdmin = GROUP_ROLE_MEMBER.equals(role) || GROUP_ROLE_ADMIN.equals(role);
            if (!isBasic && isMemberOrAdmin) {
                return true;
            }
        }
        return false;
    }


    /**
     * Works even before groups are loaded. getGroupById then returns null and fetchAndAddGroup
     * decides what to do with the fetched group.
     */
    private void onGroupMembershipCreated(JSONObject notification) throws JSONException {
        String groupId = notification.optString("group");
        // Avoid to add again if already in memory
        if (getGroupById(groupId) != null) return;

        String role = notification.optString("role");

        // Skip invitations and pending membership requests
        if (GROUP_ROLE_INVITEE.equals(role) || GROUP_ROLE_WANNABEE.equals(role)) return;

        fetchAndAddGroup(groupId);
    }

    private void onGroupMembershipDeleted(JSONObject notification) throws JSONException {
        // Unlike a create, a delete needs a loaded list, because the group to remove must be found
        // in it.
        if (groups == null) {
            log.reportWithParams("Null value!", "groups");
            return;
        }

        String groupId = notification.optString("group");
        String event = notification.optString("event");
        String role = notification.optString("role");

        if (groupId.isEmpty() || event.isEmpty()) {
            log.reportWithParams("Empty value!", !groupId.isEmpty(), !event.isEmpty());
            return;
        }

        GroupResponse group = getGroupById(groupId);
        if (group == null) return;

        // The group is removed and listeners are told before any refetch, so the removal does not
        // wait on the network.
        groups.remove(group);
        for (MembershipListener listener : membershipListeners) {
            listener.onRemoveGroup(group);
        }

        // Guest memberships need no refetch
        if (role.equals(GROUP_ROLE_GUEST)) return;

        refetchGroup(groupId);
    }

    /**
     * A role change for a group already in the list only refetches it and leaves the list as it
     * is. An unknown group is handled like a create: invitees and wannabees are skipped, other
     * roles are fetched and added.
     */
    private void onGroupMembershipRoleChanged(JSONObject notification) throws JSONException {
        String groupId = notification.optString("group");
        GroupResponse groupResponse = getGroupById(groupId);

        // If it existed, just refetch it
        if (groupResponse != null) {
            refetchGroup(groupId);
            return;
        }

        // Skip invitations and pending membership requests
        String role = notification.optString("role");
        if (GROUP_ROLE_INVITEE.equals(role) || GROUP_ROLE_WANNABEE.equals(role)) return;

        fetchAndAddGroup(groupId);
    }

    @Override
    public void onNotification(JSONObject notification) {
        // Notifications that arrive before setGroups, or after resetGroups, are reported and
        // dropped.
        if (userProfileId == null) {
            log.reportWithParams("Null value!", "userProfileId");
            return;
        }

        try {
            String user = notification.optString("user");
            // Only events about this profile are handled. For example, a payload with "user":"u2"
            // is ignored while userProfileId is "u1".
            if (!userProfileId.equals(user)) return;

            log.debug("Received membership update. Event=" + notification.optString("event"));

            // Update local data based on the current event

            String rev = notification.optString("rev");
            // Only rev "group" is handled; any other rev value falls through without a log entry.
            switch (rev) {
                case "group": {
                    String event = notification.optString("event");
                    switch (event) {
                        case "create":
                            onGroupMembershipCreated(notification);
                            break;
                        case "delete":
                            onGroupMembershipDeleted(notification);
                            break;
                        case "role_change":
                            onGroupMembershipRoleChanged(notification);
                            break;
                        default:
                            log.debug("Unknown membership event: " + event);
                            break;
                    }

                    break;
                }
            }
        } catch (JSONException e) {
            log.report("Unexpected format in real-time membership notification", e);
        }
    }

    private void refetchGroup(String groupId) {
        if (networkId == null) {
            log.reportWithParams("Null value!", "networkId");
            return;
        }

        // Both callbacks only log the outcome; the group list and the listeners are not touched.
        groupRepo.getGroup(networkId, groupId, group -> log.debug("Updated permissions for group " + groupId), error -> log.error("Could not update permissions for group " + groupId, error));
    }

    public void removeMembershipListener(MembershipListener listener) {
        membershipListeners.remove(listener);
    }

    public void removeInitializationListener(InitializationListener listener) {
        initializationListeners.remove(listener);
    }

    public void resetGroups() {
        // Missing state is only reported here. The reset still clears whatever exists and always
        // ends with every field reset.
        if (networkId == null || userProfileId == null || groups == null) {
            log.reportWithParams("Null value!", networkId != null, userProfileId != null, groups != null);
        }

        if (groups != null) {
            for (GroupResponse group : groups) {
                for (MembershipListener listener : membershipListeners) {
                    listener.onRemoveGroup(group);
                }
            }
        }

        if (networkId != null && userProfileId != null) {
            // The channel name is rebuilt exactly as in setGroups, and this must happen before the
            // ids are cleared below.
            notificationBus.unsubscribe("my_memberships:" + userProfileId + ":" + networkId, this);
        }

        groups = null;
        networkId = null;
        userProfileId = null;
        // Clearing this lets the next setGroups fire initialization listeners again.
        isGroupsInitialized = false;
    }

    public void setGroups(String networkId, String userProfileId, List<GroupResponse> groups) {
        // Any null argument aborts without changing the stored state or subscribing.
        if (networkId == null || userProfileId == null || groups == null) {
            log.reportWithParams("Null parameter!", networkId != null, userProfileId != null, groups != null);
            return;
        }

        this.groups = groups;
        this.networkId = networkId;
        this.userProfileId = userProfileId;

        // Order: initialization listeners get the list first, then the channel is subscribed, then
        // each membership listener receives onAddGroup for every group in list order.
        notifyInitialized(groups);

        notificationBus.subscribe("my_memberships:" + userProfileId + ":" + networkId, this);

        for (MembershipListener listener : membershipListeners) {
            for (GroupResponse group : groups) {
                listener.onAddGroup(group);
            }
        }
    }

    private void notifyInitialized(List<GroupResponse> groups) {
        // A repeated setGroups without a reset skips initialization listeners, but membership
        // listeners still receive every group again.
        if (isGroupsInitialized) return;
        isGroupsInitialized = true;

        for (InitializationListener listener : initializationListeners) {
            listener.onGroupsInitialized(groups);
        }
    }
}
