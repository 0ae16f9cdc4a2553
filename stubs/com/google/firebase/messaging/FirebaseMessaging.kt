// Stand-in for Firebase Messaging's token (stubs/): the real token comes from Google Play services,
// a host program missing here. It hands out one token per app process.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val processToken = "standin-fcm-" + UUID.randomUUID()

    val token: Task<String> get() = Tasks.forResult(processToken)

    companion object {
        private val shared by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = shared
    }
}
