package hu.teldetro.app.ui.screens.measure

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

/** URI → Bitmap (null ha hiba). */
internal fun decodeBitmapOrNull(context: Context, uri: Uri): Bitmap? = try { decodeUri(context, uri) } catch (_: Throwable) { null }

/** URI → Bitmap a content resolveren át; hibánál kivételt dob. */
internal fun decodeUri(context: Context, uri: Uri): Bitmap =
    context.contentResolver.openInputStream(uri).use { input ->
        android.graphics.BitmapFactory.decodeStream(input)
    } ?: throw IllegalArgumentException("Nem olvasható kép: $uri")
