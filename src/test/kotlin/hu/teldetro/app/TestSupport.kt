package hu.teldetro.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.google.firebase.auth.FirebaseAuth
import hu.teldetro.app.data.UserPrefs
import java.io.File
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * Signed out, no stored role: the state of a new install (the stand-ins live for the whole JVM).
 * The host has no Play Store, so ARCore's install service can't be bound (Robolectric would bind
 * it with a null binder).
 */
fun resetApp(activity: Activity) {
    shadowOf(activity.application).declareActionUnbindable("com.google.android.play.core.install.BIND_INSTALL_SERVICE")
    FirebaseAuth.getInstance().signOut()
    runBlocking { UserPrefs.clear(activity) }
}

fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 5_000) =
    waitUntil(timeoutMs) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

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
