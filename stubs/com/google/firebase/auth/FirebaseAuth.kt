package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Stand-in for Firebase Authentication: there is no account service here, so the anonymous
 * sign-in always succeeds.
 */
class FirebaseAuth private constructor() {

    /**
     * Anonymous sign-in. The task has already succeeded; listeners run on the main thread.
     */
    fun signInAnonymously(): Task<Any> = Tasks.forResult(this)

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
