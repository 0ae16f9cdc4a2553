/*
 * Pairs a nullable Firebase user with a role; authentication depends only on the user.
 */
package hu.teldetro.app.data

import com.google.firebase.auth.FirebaseUser

/**
 * Aktualis felhasznalo es szerepkore.
 */
data class CurrentUser(
    val firebaseUser: FirebaseUser?,
    val role: UserRole,
) {
    val isAuthenticated: Boolean get() = firebaseUser != null
}
