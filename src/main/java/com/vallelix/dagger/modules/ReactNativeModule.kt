package com.vallelix.dagger.modules

import android.app.Application
import com.facebook.react.ReactInstanceManager

/**
 * The React Native engine the chat screens run in, one per process. The stand-in engine needs
 * nothing of the application it is given.
 */
class ReactNativeModule(@Suppress("UNUSED_PARAMETER") application: Application) {
    /**
     * Each call builds a new manager; how many exist is up to the caller.
     */
    fun provideReactInstanceManager(): ReactInstanceManager = ReactInstanceManager()
}
