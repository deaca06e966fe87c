// Plain stand-in for firebase-auth (com.google.firebase.auth), which is not served here. Only the
// members the app calls: anonymous sign-in gives a user of this process whose ID token is a plain
// string.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import java.util.UUID

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()

class FirebaseAuth private constructor() {

    private val anonymousUser by lazy { FirebaseUser(UUID.randomUUID().toString()) }

    fun signInAnonymously(): Task<AuthResult> = Tasks.forResult(AuthResult(anonymousUser))

    companion object {
        private val defaultInstance by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = defaultInstance
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseUser internal constructor(val uid: String) {
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult("anonymous-$uid"))
}

class GetTokenResult internal constructor(val token: String?)
