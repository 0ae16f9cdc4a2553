// Stand-in for Firebase Auth (stubs/): a sign-in service that no registry serves. Only the members
// the app calls; accounts live in memory for the process. Its ID tokens are unsigned (see
// hu.teldetro.stubs.UnsignedToken) so that the backend stand-in can read uid and e-mail back.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import hu.teldetro.stubs.UnsignedToken
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private class Account(val user: FirebaseUser, val password: String?)

    private val accounts = mutableMapOf<String, Account>()
    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun addAuthStateListener(listener: AuthStateListener) {
        // Unlike Firebase, which calls a new listener at once with the current state, this calls
        // nothing until the next sign-in or sign-out.
        listeners += listener
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<FirebaseUser> = attempt {
        require(email.isNotBlank() && password.length >= 6) { "Érvénytelen e-mail cím vagy túl rövid jelszó." }
        val key = email.trim().lowercase()
        synchronized(accounts) {
            // A taken e-mail, and below a wrong password, fail with IllegalArgumentException, not
            // Firebase's own FirebaseAuthException subclasses.
            require(key !in accounts) { "Ez az e-mail cím már foglalt." }
            Account(FirebaseUser(UUID.randomUUID().toString(), key), password).also { accounts[key] = it }.user
        }
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<FirebaseUser> = attempt {
        val account = synchronized(accounts) { accounts[email.trim().lowercase()] }
        require(account?.password != null && account.password == password) { "Hibás e-mail cím vagy jelszó." }
        account!!.user
    }

    /** Accepts the Google ID token that the Google account stand-in issues, keyed by its e-mail. */
    fun signInWithCredential(credential: AuthCredential): Task<FirebaseUser> = attempt {
        val email = UnsignedToken.decode(credential.idToken)?.get("email")
        require(!email.isNullOrBlank()) { "Érvénytelen Google azonosító token." }
        synchronized(accounts) {
            accounts.getOrPut(email.lowercase()) { Account(FirebaseUser(UUID.randomUUID().toString(), email.lowercase()), null) }.user
        }
    }

    fun signOut() {
        currentUser = null
        notifyListeners()
    }

    private fun attempt(block: () -> FirebaseUser): Task<FirebaseUser> = runCatching(block).fold(
        onSuccess = { user ->
            currentUser = user
            notifyListeners()
            Tasks.forResult(user)
        },
        onFailure = { Tasks.forException(it as? Exception ?: RuntimeException(it)) },
    )

    private fun notifyListeners() = listeners.forEach { it.onAuthStateChanged(this) }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

class FirebaseUser internal constructor(val uid: String, val email: String?) {
    /**
     * forceRefresh is ignored, and the token is unsigned and never expires, unlike a Firebase ID
     * token.
     */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        Tasks.forResult(GetTokenResult(UnsignedToken.encode(mapOf("user_id" to uid, "email" to email.orEmpty()))))
}

class GetTokenResult(val token: String?)

open class AuthCredential internal constructor(internal val idToken: String)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken.orEmpty())
}
