/*
 * Keeps the latest NetworkResponse badge counts and pushes each change to registered listeners.
 * init stores the network and subscribes to the account's alerts channel on the notification bus.
 * Payloads for that network carrying an unread-alert count go through setNumUnreadAlertsCoalesced.
 * Each setter replaces the stored snapshot with an updated copy from the with-method and then
 * passes the whole snapshot to every listener.
 */
package com.vallelix.service;

import android.util.Log;

import com.vallelix.module.data.model.api.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BadgeService {

    private static final String TAG = BadgeService.class.getSimpleName();

    public interface Listener {
        void onBadgeChange(NetworkResponse network);
    }

    /**
     * An ArrayList, so a listener added twice is notified twice, and removeListener drops one
     * occurrence per call.
     */
    private final List<Listener> listeners;

    NotificationBus notificationBus;
    private NetworkResponse network;

    public BadgeService(NotificationBus notificationBus) {
        this.notificationBus = notificationBus;
        listeners = new ArrayList<>();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void init(String accountId, NetworkResponse network) {
        String networkId = network.getEid();
        Log.d(TAG, "init(accountId = " + accountId + ", networkId = " + networkId + ")");
        this.network = network;
        // The channel name is "alerts:" plus the account id. For account "a1" the channel is
        // "alerts:a1".
        notificationBus.subscribe("alerts:" + accountId, payload -> {
            Log.d(TAG, "Notification on alerts channel: " + payload.toString());
            // optString returns "" for a missing "network" key, so payloads without a network
            // never match the network id read in init.
            if (payload.has("numUnreadAlertsCoalesced") && payload.optString("network").equals(networkId)) {
                setNumUnreadAlertsCoalesced(payload.optInt("numUnreadAlertsCoalesced"));
            }
        });
    }

    private void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onBadgeChange(network);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }


    public void setNumUnreadAlertsCoalesced(int numUnreadAlertsCoalesced) {
        // Before init, network is null and listeners are still notified, receiving null.
        if (network != null) {
            network = network.withNumUnreadAlertsCoalesced(numUnreadAlertsCoalesced);
        }
        notifyListeners();
    }

    public void setNumUnreadConversations(int numUnreadConversations) {
        if (network != null) {
            network = network.withNumUnreadConversations(numUnreadConversations);
        }
        notifyListeners();
    }
}
