package com.vallelix.ui.activities

import com.facebook.react.bridge.ReadableMap

/** A screen hosting React content: what the React side may ask of it. */
interface ReactNativeActivity {
    fun setTitle(title: String)
    fun startSelectUsersActivity(settings: ReadableMap)
    fun invokeDefaultOnBackPressed()
    fun translateResult(result: ReadableMap): Void?
}

/** What the React side sets on its host screen; [fabState] is the floating button's state. */
data class ActivityConfiguration(val fabState: ExpandableFab.State)

fun interface ActivityConfigurationReceiver {
    fun update(configuration: ActivityConfiguration)
}
