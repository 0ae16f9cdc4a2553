/*
 * Drives live AR measurement end to end. With the ARCore package reported installed and camera
 * permission granted, taps on the scene view place nodes. The undo and clear buttons remove them,
 * and four corners yield a size that is passed to the planner URL. Without camera permission no
 * ARSceneView is created, and the camera permission is requested instead. A separate test checks
 * the vertices, triangle indices and material of the quad built by PlaneFactory.
 */
package hu.teldetro.app

import android.Manifest
import android.content.pm.PackageInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.android.filament.Engine
import com.google.android.filament.MaterialInstance
import com.google.ar.sceneform.rendering.PlaneFactory
import io.github.sceneview.ar.ARSceneView
import io.github.sceneview.collision.Vector3
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** AR measurement over the simulated AR camera, and PlaneFactory. */
@RunWith(RobolectricTestRunner::class)
class ArTest {
    @get:Rule
    val compose = appRule()

    @Before
    fun setUp() {
        // Reset runs before the package install, so every test starts signed out with ARCore
        // already present.
        resetApp(compose.activity)
        // The host gets ARCore installed (the version the library asks for), so AR is available.
        shadowOf(compose.activity.packageManager).installPackage(
            PackageInfo().apply { packageName = "com.google.ar.core"; longVersionCode = 261_960_000 },
        )
    }

    /**
     * Reaches the AR screen as a guest through the selectable Mérés tab, then the sheet row, then
     * the live AR row. It waits at each step so the next click finds its node.
     */
    private fun openAr() {
        compose.startAsGuest()
        compose.onNode(hasText("Mérés") and isSelectable()).performClick()
        compose.waitForText("ARCore, ~1-2 cm pontos")
        compose.onNodeWithText("Élő AR mérés").performClick()
        compose.waitForText("AR mérés")
    }

    /**
     * Depth-first search from the decor view that returns the first ARSceneView or null. The null
     * result is what the no-permission test asserts.
     */
    private fun sceneView(v: View = compose.activity.window.decorView): ARSceneView? = v as? ARSceneView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { sceneView(g.getChildAt(it)) } }

    /** A tap on the AR view, then a few camera frames. */
    private fun tap(sv: ARSceneView, x: Float, y: Float) {
        compose.runOnUiThread {
            val now = SystemClock.uptimeMillis()
            sv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
        }
        // Advancing the main looper by 100 ms lets the simulated camera deliver frames so the
        // tap's hit test can resolve before Compose settles.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        compose.waitForIdle()
    }

    @Test
    fun fourTapsOnTheWallGiveTheSizeWithUndoAndReset() {
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.CAMERA)
        openAr()
        // The !! fails the test at once if permission was granted but no scene view was created.
        val sv = sceneView()!!
        // The simulated camera: focal length = view width in pixels, wall 2 m away; so a span of
        // 0.6 view widths is 1.2 m and one of 0.7 view widths is 1.4 m.
        val w = sv.width.toFloat()
        val (cx, cy) = w / 2 to sv.height / 2f
        // Corners are top-left, top-right, bottom-right, bottom-left, all offset in view widths
        // from the centre. The horizontal span is 0.6 w (1.2 m at 2 m distance) and the vertical
        // span is 0.7 w (1.4 m), so the expected size does not depend on the screen's pixel size.
        val corners = listOf(cx - 0.3f * w to cy - 0.35f * w, cx + 0.3f * w to cy - 0.35f * w, cx + 0.3f * w to cy + 0.35f * w, cx - 0.3f * w to cy + 0.35f * w)

        // Three taps give three child nodes. Undo leaves two and the counter reads (2/4), then
        // clear all leaves none, so each placed point is one child node.
        corners.take(3).forEach { (x, y) -> tap(sv, x, y) }
        assertEquals(3, sv.childNodes.size)
        compose.onNodeWithContentDescription("Utolsó tap törlése").performClick()
        compose.waitForText("(2/4)")
        assertEquals(2, sv.childNodes.size)
        compose.onNodeWithContentDescription("Mind törlése").performClick()
        compose.waitForText("(0/4)")
        assertEquals(0, sv.childNodes.size)

        // The fourth corner completes the quad, and the 1.2 m by 1.4 m span is shown as 1200 ×
        // 1400 mm.
        corners.forEach { (x, y) -> tap(sv, x, y) }
        assertEquals(4, sv.childNodes.size)
        compose.waitForText("1200 × 1400 mm")
        compose.onNodeWithText("Mérés elfogadása").performClick()
        compose.waitForIdle()
        // Accepting sends the size in millimetres as w and h, with method=ar, to the planner page
        // in the WebView.
        assertEquals(BuildConfig.WEB_BASE_URL + "/tervezo?w=1200&h=1400&from=measurement&category=ablak&method=ar", loadedUrl(compose.activity))
        // Leaving the AR screen releases its scene view.
        assertFalse(sv.engine.isValid())
    }

    @Test
    fun withoutCameraPermissionNoSceneIsCreated() {
        openAr()
        compose.waitForText("Kamera engedély szükséges.")
        assertNull(sceneView())
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(compose.activity).lastRequestedPermission?.requestedPermissions?.toList())
    }

    @Test
    fun planeFactoryBuildsTheQuad() {
        val material = MaterialInstance()
        // A size of (2, 0, 2) centred at the origin gives half extents of 1 on x and z. So the
        // corners are at ±1 with y at 0, listed counterclockwise from (-1, 0, 1).
        val plane = PlaneFactory.makePlane(Engine(), Vector3(2f, 0f, 2f), Vector3(), material)
        val def = plane.definition
        assertEquals(listOf(Vector3(-1f, 0f, 1f), Vector3(-1f, 0f, -1f), Vector3(1f, 0f, -1f), Vector3(1f, 0f, 1f)), def.vertices.map { it.position })
        // Two triangles, 3-1-0 and 3-2-1, share the diagonal from vertex 3 to vertex 1 and cover
        // the whole quad in a single submesh.
        assertEquals(listOf(3, 1, 0, 3, 2, 1), def.submeshes.single().triangleIndices)
        assertEquals(material, def.submeshes.single().material)
    }
}
