package com.vallelix.controller.reactnative

import com.facebook.react.ReactInstanceManager

/** The app's React package: the engine's context, made once for the screens hosting React content. */
object VallelixReactPackage {
    @JvmStatic
    fun isReactContextCreated(reactInstanceManager: ReactInstanceManager): Boolean = reactInstanceManager.hasReactContext

    /**
     * The context is built in the background, so isReactContextCreated may still be false when
     * this returns.
     */
    @JvmStatic
    fun recreateReactContext(reactInstanceManager: ReactInstanceManager) = reactInstanceManager.recreateReactContextInBackground()
}
