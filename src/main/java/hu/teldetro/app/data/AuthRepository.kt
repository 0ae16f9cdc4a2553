/*
 * Wraps FirebaseAuth for email sign-in, registration, Google ID-token sign-in and sign-out, and
 * exposes the signed-in user paired with a role. The role comes from UserPrefs, either as a flow
 * or as a cached string from the caller, and is mapped by UserRole.fromBackend. When there is no
 * Firebase user, the role is forced to GUEST. Each task-based Firebase call is bridged to a
 * suspend function that returns on success or throws the task's exception.
 */
package hu.teldetro.app.data

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Vekony auth absztrakcio a Firebase SDK folott.
 */
object AuthRepository {

    /**
     * This is a getter, so FirebaseAuth.getInstance() runs on every access rather than once when
     * the object is created.
     */
    private val auth: FirebaseAuth get() = FirebaseAuth.getInstance()

    /**
     * Flow az aktualis felhasznalorol + szerepkorrol.
     */
    fun currentUserFlow(context: Context): Flow<CurrentUser> = combine(
        callbackFlow {
            val listener = FirebaseAuth.AuthStateListener { fa -> trySend(fa.currentUser) }
            auth.addAuthStateListener(listener)
            // Kezdeti ertek azonnal
            trySend(auth.currentUser)
            // Removing the listener when the collector cancels keeps the auth listener from
            // outliving the flow.
            awaitClose { auth.removeAuthStateListener(listener) }
        },
        UserPrefs.roleFlow(context),
    ) { firebaseUser, roleRaw ->
        CurrentUser(
            firebaseUser = firebaseUser,
            role = if (firebaseUser != null) UserRole.fromBackend(roleRaw) else UserRole.GUEST,
        )
    }

    /**
     * Szinkron pillanatkep az aktualis felhasznalorol.
     */
    fun currentUserSync(context: Context, cachedRole: String?): CurrentUser {
        // This reads the current user once without waiting, so the result can be stale if a
        // sign-in is still in flight.
        val fb = auth.currentUser
        return CurrentUser(
            firebaseUser = fb,
            role = if (fb != null) UserRole.fromBackend(cachedRole) else UserRole.GUEST,
        )
    }

    /**
     * Suspends until the Firebase task finishes, and a failed task is thrown to the caller.
     */
    suspend fun signInWithEmail(email: String, password: String) {
        suspendCancellableCoroutine<Unit> { cont ->
            auth.signInWithEmailAndPassword(email, password)
                .addOnSuccessListener { cont.resume(Unit) }
                .addOnFailureListener { cont.resumeWithException(it) }
        }
    }

    suspend fun registerWithEmail(email: String, password: String) {
        suspendCancellableCoroutine<Unit> { cont ->
            auth.createUserWithEmailAndPassword(email, password)
                .addOnSuccessListener { cont.resume(Unit) }
                .addOnFailureListener { cont.resumeWithException(it) }
        }
    }

    suspend fun signInWithGoogleIdToken(idToken: String) {
        // Passing null as the access token builds the credential from the ID token alone.
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        suspendCancellableCoroutine<Unit> { cont ->
            auth.signInWithCredential(credential)
                .addOnSuccessListener { cont.resume(Unit) }
                .addOnFailureListener { cont.resumeWithException(it) }
        }
    }

    suspend fun signOut(context: Context) {
        // Firebase sign-out runs first, then the locally stored UserPrefs data is cleared.
        auth.signOut()
        UserPrefs.clear(context)
    }
}
