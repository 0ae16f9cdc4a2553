package hu.teldetro.app.ui.screens.measure

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

/** URI → Bitmap (null ha hiba). */
internal fun decodeBitmapOrNull(context: Context, uri: Uri): Bitmap? = try { decodeUri(context, uri) } catch (_: Throwable) { null }
