package com.vallelix.ui.activities

import com.facebook.react.bridge.ReadableMap

/** A screen hosting React content: what the React side may ask of it. */
interface ReactNativeActivity {
    fun setTitle(title: String)
    fun startSelectUsersActivity(settings: ReadableMap)
    fun invokeDefaultOnBackPressed()
    fun translateResult(result: ReadableMap): Void?
}

/**
 * Receives the configuration a hosted React screen asks for, as
 * ReactNativeFragment.onUpdateRequired sends it.
 */
fun interface ActivityConfigurationReceiver {
    fun update(configuration: ActivityConfiguration)
}
