package com.vallelix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vallelix.ui.activities.ActivityConfiguration

/** An activity whose fragments tell it how to dress itself through [FragmentBridgeViewModel]. */
interface BridgeViewModel

/** Shared by a [BridgeViewModel] activity and its fragments: the configuration a destination asks for. */
class FragmentBridgeViewModel : ViewModel() {
    /**
     * LiveData keeps the last pair, so an activity that observes after being recreated receives it
     * again.
     */
    private val configuration = MutableLiveData<Pair<Int, ActivityConfiguration>>()

    /** The destination id with the configuration it asked for last. */
    val activityConfiguration: LiveData<Pair<Int, ActivityConfiguration>> get() = configuration

    fun updateActivityConfiguration(destinationId: Int, activityConfiguration: ActivityConfiguration) {
        // Uses setValue, so this must be called on the main thread or LiveData throws.
        configuration.value = destinationId to activityConfiguration
    }
}
