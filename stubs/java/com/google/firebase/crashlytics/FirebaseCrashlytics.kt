// Stand-in for Firebase Crashlytics (the crash reporting service; no registry here serves it):
// one shared instance that records whether crash collection was turned on.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    @Volatile
    private var collectionEnabled = false

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }


    companion object {
        private val instance = FirebaseCrashlytics()

        /**
         * getInstance needs no FirebaseApp in this stub, unlike Firebase, where it throws before
         * the app is initialized.
         */
        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
