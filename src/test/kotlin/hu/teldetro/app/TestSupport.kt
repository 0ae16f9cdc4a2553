package hu.teldetro.app

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.google.firebase.auth.FirebaseAuth
import hu.teldetro.app.data.UserPrefs
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.Dispatchers
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowServiceManager
import java.util.concurrent.TimeUnit

/**
 * Signed out, no stored role: the state of a new install (the stand-ins live for the whole JVM).
 * The host has no Play Store, so ARCore's install service can't be bound (Robolectric would bind
 * it with a null binder), and no system credential service (Robolectric's never answers), so
 * CredentialManager turns to the provider in the manifest, as it does before Android 14.
 */
fun resetApp(activity: Activity) {
    ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
    shadowOf(activity.application).declareActionUnbindable("com.google.android.play.core.install.BIND_INSTALL_SERVICE")
    FirebaseAuth.getInstance().signOut()
    runBlocking { UserPrefs.clear(activity) }
}

/** Waits for a node, letting the main looper's clock run (splash delay, camera frames). */
fun ComposeTestRule.waitForNode(matcher: SemanticsMatcher, timeoutMs: Long = 5_000) =
    waitUntil(timeoutMs) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

fun ComposeTestRule.waitForText(text: String) = waitForNode(hasText(text, substring = true))

/** Draws the window into target/screenshots/<name>.png (captureToImage times out under Robolectric). */
fun screenshot(rule: ComposeTestRule, activity: Activity, name: String): File {
    rule.waitForIdle()
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    activity.runOnUiThread { view.draw(Canvas(bitmap)) }
    return File("target/screenshots/$name.png").apply {
        parentFile!!.mkdirs()
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/**
 * MainActivity under the Compose test rule. Its default effect dispatcher is unconfined, so a
 * coroutine resumed by DataStore would go on on DataStore's thread; a standard one keeps effects on
 * the main thread, as on a device.
 */
@OptIn(ExperimentalTestApi::class)
fun appRule() = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

fun AndroidComposeTestRule<*, MainActivity>.startAsGuest() {
    waitForText(activity.getString(R.string.auth_continue_as_guest))
    onNodeWithText(activity.getString(R.string.auth_continue_as_guest)).performScrollTo().performClick()
    waitForText(activity.getString(R.string.home_hero_title))
}

/** The URL that the screen's WebView was last told to load. */
fun loadedUrl(activity: Activity): String? {
    fun find(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    return shadowOf(find(activity.window.decorView)!!).lastLoadedUrl
}
