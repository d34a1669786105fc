/*
 * Shows a bottom sheet of conversation actions and reports the tapped one to a listener.
 * newInstance stores whether the chat is one-on-one in the arguments, and onViewCreated reads that
 * flag back to choose which rows appear. onClick turns the row's id into an Action, calls the
 * listener and dismisses the sheet. The listener must be supplied through setListener before a row
 * is tapped, because it is held only in a field and is not rebuilt from the arguments.
 */
package com.vallelix.feature.options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.vallelix.util.UiUtils;

import nl.vallelix.partspoint.R;

public class ConversationOptionsFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the one-on-one flag and onViewCreated reads it
     * back.
     */
    private static final String ARG_IS_ONE_ON_ONE = "ARG_IS_ONE_ON_ONE";

    public static final String TAG = ConversationOptionsFragment.class.getSimpleName();
    private ConversationOptionListener listener;

    /**
     * The flag goes into the arguments rather than a field, so it stays with the fragment when the
     * framework recreates it.
     */
    public static ConversationOptionsFragment newInstance(boolean isOneOnOneChat) {
        ConversationOptionsFragment fragment = new ConversationOptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_ONE_ON_ONE, isOneOnOneChat);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_options_conversation, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isOneOnOneChat = getArguments().getBoolean(ARG_IS_ONE_ON_ONE);
        View leaveView = view.findViewById(R.id.conversationOptionLeave);
        View settingsView = view.findViewById(R.id.conversationOptionSettings);
        View userProfileView = view.findViewById(R.id.conversationOptionUserProfile);

        // All three rows share this fragment as their click handler, and onClick tells them apart
        // by view id.
        leaveView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        userProfileView.setOnClickListener(this);

        // Leave stays visible in both cases. For a one-on-one chat (true), settings is hidden and
        // the user profile is shown; for a group chat (false), it is the reverse.
        settingsView.setVisibility(isOneOnOneChat ? View.GONE : View.VISIBLE);
        userProfileView.setVisibility(isOneOnOneChat ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        UiUtils.expandBottomSheetFragment(getView());
    }

    public void setListener(ConversationOptionListener listener) {
        this.listener = listener;
    }

    /**
     * Any click dismisses the sheet. If the view's id maps to no action, the listener is not
     * called.
     */
    @Override
    public void onClick(View view) {
        ConversationOptionListener.Action action = getRespectiveAction(view.getId());
        if (action != null) {
            listener.onConversationActionSelected(action);
        }
        dismiss();
    }

    /**
     * Returns null for any id other than the three option rows, which lets onClick skip the
     * callback.
     */
    private ConversationOptionListener.Action getRespectiveAction(int viewId) {
        if (viewId == R.id.conversationOptionLeave) {
            return ConversationOptionListener.Action.LEAVE;

        } else if (viewId == R.id.conversationOptionSettings) {
            return ConversationOptionListener.Action.SETTINGS;

        } else if (viewId == R.id.conversationOptionUserProfile) {
            return ConversationOptionListener.Action.VIEW_PROFILE;
        }

        return null;
    }

    public interface ConversationOptionListener {

        enum Action { LEAVE, SETTINGS, VIEW_PROFILE }

        void onConversationActionSelected(Action action);
    }
}
