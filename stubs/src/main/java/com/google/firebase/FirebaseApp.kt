// Stand-in for Firebase's app entry point (com.google.firebase.FirebaseApp), not served here: only the members this app calls.
package com.google.firebase

import android.content.Context

/** The app-wide Firebase instance; there is no Firebase backend here, so it does nothing more. */
class FirebaseApp private constructor() {
    companion object {
        private var instance: FirebaseApp? = null

        /** Makes the instance on the first call and returns the same one after that. */
        @JvmStatic
        @Synchronized
        @Suppress("UNUSED_PARAMETER")
        fun initializeApp(context: Context): FirebaseApp =
            instance ?: FirebaseApp().also { instance = it }
    }
}
