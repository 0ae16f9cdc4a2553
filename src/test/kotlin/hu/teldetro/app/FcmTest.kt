/*
 * Checks registration of the push token with the backend and the role it returns. One test runs a
 * backend stub and expects signing in to register the token, store the PARTNER role and reveal the
 * stock tab. The others call FcmTokenRegistrar.register directly against a MockWebServer. They
 * check the path, the bearer header and the JSON body, and that error replies or a missing user
 * return failures and store nothing in UserPrefs. Both servers bind to the port taken from
 * API_BASE_URL, so the app's own client reaches them.
 */
package hu.teldetro.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import com.google.firebase.auth.FirebaseAuth
import hu.teldetro.app.data.UserPrefs
import hu.teldetro.app.fcm.FcmTokenRegistrar
import hu.teldetro.stubs.BackendStub
import java.net.URI
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Push-token registration with the backend, and the role it returns. */
@RunWith(RobolectricTestRunner::class)
class FcmTest {
    @get:Rule
    val compose = appRule()
    /**
     * A getter, so every use reads the rule's current activity.
     */
    private val ctx get() = compose.activity
    private val port = URI(BuildConfig.API_BASE_URL).port

    @Before
    fun setUp() = resetApp(ctx)

    @Test
    fun signInRegistersTheTokenAndTheReturnedRoleSelectsTheTabs() {
        val backend = BackendStub.start(port)
        try {
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("partner@teldetro.hu", "titok123")
            compose.waitForText(ctx.getString(R.string.home_hero_title))
            // The selectable stock tab appears only after the role from the backend reply is
            // applied to the shell.
            compose.waitForNode(hasText(ctx.getString(R.string.nav_stock)) and isSelectable())
            runBlocking {
                assertEquals("PARTNER", UserPrefs.role(ctx))
                assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, UserPrefs.userId(ctx))
                assertTrue(UserPrefs.lastTokenSync(ctx) > 0)
            }
        } finally {
            // Stopping in finally frees the port even when an assertion fails, so later tests can
            // bind to it.
            backend.stop(0)
        }
    }

    @Test
    fun registerSendsBearerTokenAndPayload() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("payload@example.com", "titok123")
        val user = FirebaseAuth.getInstance().currentUser!!
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"ok":true,"userId":"u-1","role":"INSIDER"}"""))
            server.start(port)
            val res = runBlocking { FcmTokenRegistrar.register(ctx, "fcm-123") }
            assertEquals("INSIDER", res.getOrThrow().role)
            val req = server.takeRequest()
            assertEquals("/api/mobile/register-fcm-token", req.path)
            // The header must carry the user's current ID token. Passing false to getIdToken asks
            // for the token without forcing a refresh.
            assertEquals("Bearer " + runBlocking { user.getIdToken(false).result.token }, req.getHeader("Authorization"))
            // The body is compared as an exact string, so field order and the appVersion value
            // must match.
            assertEquals("""{"fcmToken":"fcm-123","platform":"android","appVersion":"0.1.0"}""", req.body.readUtf8())
            // The userId from the reply, not the Firebase uid, is what gets stored.
            runBlocking { assertEquals("u-1", UserPrefs.userId(ctx)) }
        }
    }

    @Test
    fun errorRepliesAndNoUserComeBackAsFailuresAndStoreNothing() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("errors@example.com", "titok123")
        // Each reply is paired with the failure message it should produce. A JSON error field
        // gives its text, a non-JSON 502 gives HTTP 502, and a 200 whose ok is false gives HTTP
        // 200 even though a role is present.
        val replies = listOf(
            MockResponse().setResponseCode(401).setBody("""{"ok":false,"error":"Hiányzó vagy érvénytelen token."}""") to "Hiányzó vagy érvénytelen token.",
            MockResponse().setResponseCode(502).setBody("<html>Bad gateway</html>") to "HTTP 502",
            MockResponse().setBody("""{"ok":false,"role":"PARTNER"}""") to "HTTP 200",
        )
        MockWebServer().use { server ->
            replies.forEach { server.enqueue(it.first) }
            server.start(port)
            // MockWebServer serves queued replies in order, so the nth call gets the nth reply.
            for ((_, message) in replies) {
                val res = runBlocking { FcmTokenRegistrar.register(ctx, "fcm-err") }
                assertEquals(message, res.exceptionOrNull()?.message)
            }
            FirebaseAuth.getInstance().signOut()
            val res = runBlocking { FcmTokenRegistrar.register(ctx, "fcm-err") }
            assertEquals("Nincs bejelentkezett user", res.exceptionOrNull()?.message)
            // After sign-out, register fails with no user and sends no request, so only the three
            // earlier calls reached the server.
            assertEquals(3, server.requestCount)
        }
        // None of the failures stored a role or user id, and the last sync time stays at its zero
        // default.
        runBlocking {
            assertNull(UserPrefs.role(ctx))
            assertNull(UserPrefs.userId(ctx))
            assertEquals(0L, UserPrefs.lastTokenSync(ctx))
        }
    }
}
