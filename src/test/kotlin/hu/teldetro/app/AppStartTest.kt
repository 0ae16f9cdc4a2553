/*
 * Checks the app's cold start under Robolectric with native graphics. The notification channel's
 * name and description must match string resources. The splash must show before the auth screen,
 * and a signed-in user must skip auth and land on the main screen. Each test first resets to a
 * signed-out state with no stored role. It then recreates the activity so the start path runs
 * again, and saves a screenshot at each stage.
 */
package hu.teldetro.app

import android.app.NotificationManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app's start, and the README's start command: screenshots land in target/screenshots/. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @get:Rule
    val compose = appRule()

    @Before
    fun setUp() = resetApp(compose.activity)

    @Test
    fun startCreatesChannelShowsSplashThenAuth() {
        val app = compose.activity
        val channel = app.getSystemService(NotificationManager::class.java)
            .getNotificationChannel(app.getString(R.string.default_notification_channel_id))
        assertEquals(app.getString(R.string.default_notification_channel_name), channel.name)
        assertEquals(app.getString(R.string.default_notification_channel_desc), channel.description)

        // Recreating after the channel check runs the start path again, now with the splash
        // visible from the first frame.
        compose.activityRule.scenario.recreate()
        // Stopping auto-advance freezes the Compose clock, so the splash logo can be asserted and
        // captured before its delay ends. Turning it back on lets waitForText drive the clock on
        // to the auth screen.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithContentDescription(app.getString(R.string.app_name)).assertIsDisplayed()
        screenshot(compose, compose.activity, "1-splash")
        compose.mainClock.autoAdvance = true
        compose.waitForText(app.getString(R.string.auth_welcome))
        screenshot(compose, compose.activity, "2-auth")
    }

    @Test
    fun signedInUserGoesFromSplashToMain() {
        // Creating the user also signs it in, so the recreated activity starts with a current user
        // and goes past auth.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("start@example.com", "secret1")
        compose.activityRule.scenario.recreate()
        compose.waitForText(compose.activity.getString(R.string.home_hero_title))
        compose.onNodeWithText(compose.activity.getString(R.string.auth_welcome)).assertDoesNotExist()
        screenshot(compose, compose.activity, "3-main")
    }
}
