/*
 * Exercises the auth screen: email sign-up, sign-out from Profile, and signing in again. It also
 * covers the error messages for an empty field or a wrong password, Google sign-in that depends on
 * a Google account on the device, and entering as a guest. Every test starts from the signed-out
 * welcome screen. Each success is confirmed by opening the Profile tab and finding the user's
 * email or the guest label.
 */
package hu.teldetro.app

import android.accounts.Account
import android.accounts.AccountManager
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Auth screen over the Firebase Auth and Google account stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @get:Rule
    val compose = appRule()
    /**
     * Resolves a string resource against the current activity, so the assertions follow the app's
     * own texts.
     */
    private val str = { id: Int -> compose.activity.getString(id) }

    @Before
    fun setUp() {
        resetApp(compose.activity)
        compose.waitForText(str(R.string.auth_welcome))
    }

    /**
     * An empty argument leaves that field untouched. Text is appended, so a field typed earlier
     * keeps its content. The button is scrolled into view first, because it can sit below the
     * visible part of the form.
     */
    private fun typeAndPress(email: String, password: String, button: Int) {
        if (email.isNotEmpty()) compose.onNodeWithText(str(R.string.auth_email)).performTextInput(email)
        if (password.isNotEmpty()) compose.onNodeWithText(str(R.string.auth_password)).performTextInput(password)
        compose.onNodeWithText(str(button)).performScrollTo().performClick()
    }

    /**
     * Waits for Home before clicking, since the Profile tab exists only after auth has completed.
     */
    private fun openProfile() {
        compose.waitForText(str(R.string.home_hero_title))
        compose.onNodeWithText(str(R.string.nav_profile)).performScrollTo().performClick()
    }

    @Test
    fun registerSignOutAndSignInAgain() {
        typeAndPress("anna@example.com", "titok123", R.string.auth_sign_up)
        openProfile()
        compose.onNodeWithText("anna@example.com").assertExists()
        compose.onNodeWithText(str(R.string.profile_sign_out)).performClick()
        compose.waitForText(str(R.string.auth_welcome))
        assertNull(FirebaseAuth.getInstance().currentUser)

        typeAndPress("anna@example.com", "titok123", R.string.auth_sign_in)
        openProfile()
        compose.onNodeWithText("anna@example.com").assertExists()
    }

    @Test
    fun emptyFieldAndWrongPasswordShowAnErrorAndStay() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bela@example.com", "helyes123")
        FirebaseAuth.getInstance().signOut()
        // With the password left empty, the missing-field message must appear.
        typeAndPress("bela@example.com", "", R.string.auth_sign_in)
        compose.waitForText("Add meg az e-mail címet és a jelszót.")

        // The email typed in the previous step is still in its field, so this press sends that
        // email with a wrong password and must show the credential error.
        typeAndPress("", "rossz123", R.string.auth_sign_in)
        compose.waitForText("Hibás e-mail cím vagy jelszó.")
        compose.onNodeWithText(str(R.string.auth_welcome)).assertExists()
        // A failed sign-in leaves Firebase without a current user, and the welcome screen stays.
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun googleSignInUsesTheDevicesGoogleAccount() {
        compose.onNodeWithText(str(R.string.auth_continue_with_google)).performScrollTo().performClick()
        // With no account of type com.google in AccountManager, the Google button shows an error.
        // After one is added, the same button signs in with that account's name.
        compose.waitForText("Nincs Google-fiók az eszközön.")

        shadowOf(AccountManager.get(compose.activity)).addAccount(Account("gabor@gmail.com", "com.google"))
        compose.onNodeWithText(str(R.string.auth_continue_with_google)).performScrollTo().performClick()
        openProfile()
        compose.onNodeWithText("gabor@gmail.com").assertExists()
    }

    @Test
    fun guestOpensMainAsGuest() {
        compose.onNodeWithText(str(R.string.auth_continue_as_guest)).performScrollTo().performClick()
        openProfile()
        compose.onNodeWithText("vendég").assertExists()
        compose.onNodeWithText("Szerepkör: guest").assertExists()
        // Guest mode reaches the main screen while Firebase still has no current user.
        assertEquals(null, FirebaseAuth.getInstance().currentUser)
    }
}
