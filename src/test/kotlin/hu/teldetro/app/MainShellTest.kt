/*
 * Covers the signed-in tab shell. It checks how the stored role picks the tab set, and moving
 * between tabs, the measurement sheet and the manual form with back presses. It also checks that
 * Home's buttons open web routes in a WebView, Profile's sign-out and guest login buttons, and the
 * notification permission request. Roles are written straight into UserPrefs, and the UI must
 * follow the change while running. Back presses go through the activity's OnBackPressedDispatcher
 * on the UI thread.
 */
package hu.teldetro.app

import android.Manifest
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.google.firebase.auth.FirebaseAuth
import hu.teldetro.app.data.UserPrefs
import hu.teldetro.app.ui.screens.web.WebRoute
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The tab shell, Home, web views, Messages, Profile, notifications. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    @get:Rule
    val compose = appRule()
    private val str = { id: Int -> compose.activity.getString(id) }

    @Before
    fun setUp() = resetApp(compose.activity)

    /**
     * Creating the user signs it in. The role is stored before waiting for Home, so the first tab
     * set can already reflect it.
     */
    private fun startSignedIn(email: String, role: String) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "titok123")
        runBlocking { UserPrefs.setRole(compose.activity, role) }
        compose.waitForText(str(R.string.home_hero_title))
    }

    /**
     * Requiring isSelectable matches only the navigation tab. Plain text with the same label, such
     * as Home's stock button, is left out.
     */
    private fun tab(label: Int) = compose.onNode(hasText(str(label)) and isSelectable())

    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun roleSelectsTheTabSet() {
        startSignedIn("partner-tabs@example.com", "PARTNER")
        tab(R.string.nav_stock).assertExists()
        runBlocking { UserPrefs.setRole(compose.activity, "CUSTOMER") }
        // waitUntil is needed because the DataStore write reaches the UI asynchronously. CUSTOMER
        // removes the stock tab but keeps the four others, and INSIDER brings the stock tab back.
        compose.waitUntil { compose.onAllNodes(hasText(str(R.string.nav_stock)) and isSelectable()).fetchSemanticsNodes().isEmpty() }
        listOf(R.string.nav_home, R.string.nav_planner, R.string.nav_quotes, R.string.nav_messages).forEach { tab(it).assertExists() }
        runBlocking { UserPrefs.setRole(compose.activity, "INSIDER") }
        compose.waitForNode(hasText(str(R.string.nav_stock)) and isSelectable())
    }

    @Test
    fun tabsMessagesSheetAndBackToHome() {
        compose.startAsGuest()
        // A guest gets no stock tab.
        tab(R.string.nav_stock).assertDoesNotExist()
        tab(R.string.nav_messages).performClick()
        compose.onNodeWithText("Még nincs üzeneted.").assertExists()
        // System back from Messages returns to Home rather than closing the app.
        back()
        compose.waitForText(str(R.string.home_hero_title))

        compose.onNode(hasText("Mérés") and isSelectable()).performClick()
        compose.waitForText(str(R.string.measure_sheet_subtitle))
        listOf("Élő AR mérés", "Fotó alapján", "Kézi bevitel").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("Kézi bevitel").performClick()
        compose.waitForText("Szélesség (mm)")
        // Back from the manual form returns to the measurement sheet, not Home, and the form's
        // fields are gone.
        back()
        compose.waitForText("Élő AR mérés")
        compose.onNodeWithText("Szélesség (mm)").assertDoesNotExist()
    }

    @Test
    fun homeActionsOpenWebViewsAndProfile() {
        compose.startAsGuest()
        val base = BuildConfig.WEB_BASE_URL
        compose.onNodeWithText(str(R.string.home_cta_planner)).performClick()
        compose.waitForIdle()
        assertEquals(base + WebRoute.Planner.path, loadedUrl(compose.activity))
        // Both the web screen's own Vissza button and the system back return to Home.
        compose.onNodeWithContentDescription("Vissza").performClick()
        compose.waitForText(str(R.string.home_hero_title))
        compose.onNodeWithText(str(R.string.home_cta_quotes)).performScrollTo().performClick()
        compose.waitForIdle()
        assertEquals(base + WebRoute.Quotes.path, loadedUrl(compose.activity))
        back()
        compose.waitForText(str(R.string.home_hero_title))
        // Home's own stock button, not the tab, which a guest does not have, opens the stock
        // route.
        compose.onNodeWithText(str(R.string.nav_stock)).performScrollTo().performClick()
        compose.waitForIdle()
        assertEquals(base + WebRoute.Stock.path, loadedUrl(compose.activity))
        back()
        compose.waitForText(str(R.string.home_hero_title))
        // The measurement sheet is also reachable from Home, not only from the tab.
        compose.onNodeWithText(str(R.string.measure_sheet_title)).performScrollTo().performClick()
        compose.waitForText(str(R.string.measure_sheet_subtitle))
    }

    @Test
    fun profileSignOutClearsUserAndPrefs() {
        startSignedIn("profil@example.com", "PARTNER")
        compose.onNodeWithText(str(R.string.nav_profile)).performScrollTo().performClick()
        compose.onNodeWithText("profil@example.com").assertExists()
        compose.onNodeWithText("Szerepkör: partner").assertExists()
        compose.onNodeWithText(str(R.string.profile_sign_out)).performClick()
        compose.waitForText(str(R.string.auth_welcome))
        assertNull(FirebaseAuth.getInstance().currentUser)
        // Sign-out also clears the stored role, not only the Firebase user.
        assertNull(runBlocking { UserPrefs.role(compose.activity) })
    }

    @Test
    fun guestProfileButtonGoesToAuth() {
        compose.startAsGuest()
        compose.onNodeWithText(str(R.string.nav_profile)).performScrollTo().performClick()
        compose.onNodeWithText("vendég").assertExists()
        compose.onNodeWithText(str(R.string.profile_go_to_login)).performClick()
        compose.waitForText(str(R.string.auth_welcome))
    }

    @Test
    fun notificationPermissionIsAskedOnceWhenNotGranted() {
        compose.startAsGuest()
        // Without POST_NOTIFICATIONS granted, entering the main screen requests exactly that
        // permission.
        val asked = shadowOf(compose.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked?.requestedPermissions?.toList())
    }

    @Test
    fun notificationPermissionIsNotAskedWhenGranted() {
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        compose.startAsGuest()
        // A null last request means no permission was requested at all once the notification
        // permission was already granted.
        assertNull(shadowOf(compose.activity).lastRequestedPermission)
    }
}
