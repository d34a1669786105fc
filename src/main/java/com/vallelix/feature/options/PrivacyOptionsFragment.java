/*
 * Shows a bottom sheet with three radio options for a notification privacy level, preselects the
 * level passed to newInstance, and reports the user's new choice before dismissing. The listener
 * comes either from the parent fragment at attach time or from setListener, and it is cleared on
 * detach. onStart expands the sheet once its view sits in the sheet container, so the sheet opens
 * fully expanded.
 */
package com.vallelix.feature.options;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.vallelix.usecase.model.notification.NotificationSettings.PrivacyLevel;

import nl.vallelix.partspoint.R;

public class PrivacyOptionsFragment extends BottomSheetDialogFragment {

    public static final String TAG = "PrivacyOptionsFragment";
    /**
     * Argument key holding the Serializable PrivacyLevel given to newInstance.
     */
    private static final String PRIVACY_LEVEL = "privacy_level";
    private PrivacyOptionsListener listener;
    private PrivacyLevel privacylevel;
    private RadioGroup privacyLevelGroup;

    public static PrivacyOptionsFragment newInstance(PrivacyLevel privacyLevel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PRIVACY_LEVEL, privacyLevel);
        PrivacyOptionsFragment fragment = new PrivacyOptionsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_options_privacy_level, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        privacylevel = (PrivacyLevel) getArguments().getSerializable(PRIVACY_LEVEL);
        privacyLevelGroup = view.findViewById(R.id.privacy_level_group);

        // Maps the stored level onto the buttons: SHOW_NOTHING checks high, SHOW_AUTHOR checks
        // medium and SHOW_ALL checks low.
        switch (privacylevel) {
            case SHOW_NOTHING:
                privacyLevelGroup.check(R.id.privacy_level_high);
                break;
            case SHOW_AUTHOR:
                privacyLevelGroup.check(R.id.privacy_level_medium);
                break;
            case SHOW_ALL:
                privacyLevelGroup.check(R.id.privacy_level_low);
                break;
        }

        // The change listener is attached after the initial check, so preselecting the current
        // level neither calls onPrivacyLevelSelected nor dismisses the sheet. Every later change
        // dismisses, even one with an id outside the three buttons.
        privacyLevelGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.privacy_level_high) {
                listener.onPrivacyLevelSelected(PrivacyLevel.SHOW_NOTHING);
            } else if (checkedId == R.id.privacy_level_medium) {
                listener.onPrivacyLevelSelected(PrivacyLevel.SHOW_AUTHOR);
            } else if (checkedId == R.id.privacy_level_low) {
                listener.onPrivacyLevelSelected(PrivacyLevel.SHOW_ALL);
            }
            dismiss();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        expand();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements the interface becomes the listener, replacing any set
        // earlier through setListener. Otherwise the earlier listener stays.
        Fragment parent = getParentFragment();
        if (parent instanceof PrivacyOptionsListener) {
            setListener((PrivacyOptionsListener) parent);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment holds no listener once it is detached.
        listener = null;
    }

    /**
     * The content view's parent carries CoordinatorLayout layout params whose behavior is the
     * sheet's BottomSheetBehavior, and setting it to STATE_EXPANDED opens the sheet fully. Nothing
     * happens before the view is attached, or if the behavior is of another type.
     */
    private void expand() {
        if (getView() != null && getView().getParent() != null) {
            View parent = (View) getView().getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent.getLayoutParams());
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            if (behavior instanceof BottomSheetBehavior) {
                ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    public void setListener(PrivacyOptionsListener listener) {
        this.listener = listener;
    }

    public interface PrivacyOptionsListener {

        void onPrivacyLevelSelected(PrivacyLevel privacyLevel);
    }
}
