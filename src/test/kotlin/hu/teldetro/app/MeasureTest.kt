/*
 * Covers the measurement start screen and its manual and photo methods, each ending in a planner
 * URL built from the measured width and height. Every test starts as a guest on Home and reaches a
 * method through the Mérés tab's sheet. The photo flow picks an image through an activity result,
 * takes taps on a reference object and then on the window, and computePhotoSizeMm is also checked
 * directly. No ARCore package is installed here, so the live AR row is marked unsupported.
 */
package hu.teldetro.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import hu.teldetro.app.ui.screens.measure.KNOWN_REFERENCE_OBJECTS
import hu.teldetro.app.ui.screens.measure.Point2
import hu.teldetro.app.ui.screens.measure.computePhotoSizeMm
import java.io.File
import kotlin.math.min
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The measurement start screen, manual and photo measurement. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MeasureTest {
    @get:Rule
    val compose = appRule()
    /**
     * Base of the planner URL that every accepted measurement loads, with its query appended.
     */
    private val planner = BuildConfig.WEB_BASE_URL + "/tervezo"

    @Before
    fun setUp() {
        resetApp(compose.activity)
        compose.startAsGuest()
    }

    /**
     * The ‹ Vissza label marks a method screen, so waiting for it confirms the row opened one.
     */
    private fun openFromSheet(row: String) {
        compose.onNode(hasText("Mérés") and isSelectable()).performClick()
        compose.waitForText(row)
        compose.onNodeWithText(row).performClick()
        compose.waitForText("‹ Vissza")
    }

    @Test
    fun startScreenOpensEachMethodAndDimsUnsupportedAr() {
        openFromSheet("Kézi bevitel")
        compose.onNodeWithText("‹ Vissza").performClick()
        // Back from a method lands on the start screen. Tapping the unsupported AR row stays
        // there, with the note still shown.
        compose.waitForText("Eszközöd nem támogatja")
        compose.onNodeWithText("Élő AR mérés").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Eszközöd nem támogatja").assertExists()

        compose.onNodeWithText("Fotó alapján").performClick()
        compose.waitForText("Válaszd ki, milyen tárgy")
        compose.onNodeWithText("‹ Vissza").performClick()
        compose.onNodeWithText("Kézi bevitel").performClick()
        compose.waitForText("Szélesség (mm)")
    }

    @Test
    fun manualSizeReachesThePlanner() {
        openFromSheet("Kézi bevitel")
        compose.onNodeWithText("Szélesség (mm)").performTextInput("1200")
        compose.onNodeWithText("Magasság (mm)").performTextInput("1500")
        compose.onNodeWithText("Mérés elfogadása").performClick()
        compose.waitForIdle()
        // The manual result is sent as w and h in millimetres with method=manual.
        assertEquals("$planner?w=1200&h=1500&from=measurement&category=ablak&method=manual", loadedUrl(compose.activity))
    }

    @Test
    fun manualRefusesEmptyZeroAndNonNumbers() {
        openFromSheet("Kézi bevitel")
        compose.onNodeWithText("Magasság (mm)").performTextInput("1500")
        // Text is appended, so the field holds empty, then 0, then 012a. Each value is refused
        // with the same message and the form stays open.
        for (width in listOf("", "0", "12a")) {
            if (width.isNotEmpty()) compose.onNodeWithText("Szélesség (mm)").performTextInput(width)
            compose.onNodeWithText("Mérés elfogadása").performClick()
            compose.waitForText("Adj meg pozitív egész számot")
            compose.onNodeWithText("Szélesség (mm)").assertExists()
        }
    }

    @Test
    fun photoCornersGiveTheSizeAndReachThePlanner() {
        openFromSheet("Fotó alapján")
        compose.onNodeWithText("A4-es papírlap", substring = true).performClick()
        val shadow = shadowOf(compose.activity)
        // Clicking the pick button starts an activity for a result, and the shadow answers it with
        // RESULT_OK and a file URI, as a picker would.
        val pick = { file: File ->
            compose.onNodeWithText("Kép kiválasztása").performClick()
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        // A text file cannot be decoded as an image, so the error shows and picking can be
        // retried.
        pick(File(compose.activity.cacheDir, "notes.txt").apply { writeText("nem kép") })
        compose.waitForText("A kép nem olvasható")
        val file = File(compose.activity.cacheDir, "wall.png")
        // A blank 400 × 300 PNG is enough, since only the tapped positions matter.
        file.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pick(file)
        compose.waitForText("sarkait")

        // 5 mm a pixel: the A4 sheet is 42 x 59.4 px, the window 240 x 200 px.
        val photo = compose.onNodeWithContentDescription("Fotó")
        val size = photo.fetchSemanticsNode().size
        // The image is fitted inside the node keeping its aspect ratio. The smaller ratio is the
        // scale, and half of the leftover space on each axis is the offset that centres it.
        val scale = min(size.width / 400f, size.height / 300f)
        val tap = { x: Float, y: Float ->
            photo.performTouchInput { click(Offset((size.width - 400 * scale) / 2 + x * scale, (size.height - 300 * scale) / 2 + y * scale)) }
        }
        // The first four taps are the reference sheet's corners and the last four the window's,
        // each clockwise from top left. At 5 mm a pixel, 240 × 200 px becomes 1200 × 1000 mm.
        listOf(20f to 20f, 62f to 20f, 62f to 79.4f, 20f to 79.4f, 100f to 40f, 340f to 40f, 340f to 240f, 100f to 240f)
            .forEach { (x, y) -> tap(x, y) }
        compose.waitForText("1200 × 1000 mm")
        compose.onNodeWithText("Mérés elfogadása").performClick()
        compose.waitForIdle()
        // The photo result reaches the planner with method=photo.
        assertEquals("$planner?w=1200&h=1000&from=measurement&category=ablak&method=photo", loadedUrl(compose.activity))
    }

    @Test
    fun photoSizeAveragesEdgesAndRoundsTo10Mm() {
        val card = KNOWN_REFERENCE_OBJECTS.first { it.id == "bank_card" }
        // A skewed card: top edge 86 px, bottom ~88 px, left 54 px, right ~56 px -> 0.985 mm a pixel.
        val ref = listOf(Point2(0f, 0f), Point2(86f, 0f), Point2(88f, 56f), Point2(0f, 54f))
        val window = listOf(Point2(0f, 0f), Point2(1234f, 0f), Point2(1234f, 1016f), Point2(0f, 1016f))
        // At about 0.985 mm a pixel, the 1234 px width gives about 1215 mm and the 1016 px height
        // about 1001 mm. Rounding to 10 mm gives 1220 and 1000.
        assertEquals(1220 to 1000, computePhotoSizeMm(card, ref, window))
    }
}
