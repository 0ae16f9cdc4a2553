/*
 * Picks a Material 3 color scheme and wraps the given content in MaterialTheme with it.
 * Wallpaper-based schemes are used when requested and the device supports them; otherwise a fixed
 * dark or light scheme built from the brand colors applies. Outside editor previews it also paints
 * the status bar in the chosen primary color.
 */
package hu.teldetro.app.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Light scheme maps the brand colors onto Material roles; roles not listed keep lightColorScheme
 * defaults.
 */
private val LightColors = lightColorScheme(
    primary = BrandPrimary,
    onPrimary = SurfaceLight,
    primaryContainer = BrandPrimaryDark,
    secondary = BrandAccent,
    background = SurfaceLight,
    onBackground = OnSurfaceStrong,
    surface = SurfaceLight,
    onSurface = OnSurfaceStrong,
    surfaceVariant = SurfaceDim,
    onSurfaceVariant = OnSurfaceMuted,
    outline = Outline
)

/**
 * Only primary, onPrimary and secondary are overridden; every other dark role comes from
 * darkColorScheme defaults.
 */
private val DarkColors = darkColorScheme(
    primary = BrandPrimary,
    onPrimary = SurfaceLight,
    secondary = BrandAccent
)

@Composable
fun AblakAjanlatTheme(darkTheme: Boolean = isSystemInDarkTheme(), dynamicColor: Boolean = false, content: @Composable () -> Unit) {
    // Dynamic (wallpaper-based) colors are only available from Android 12 (API 31)
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        // Also reached when dynamic color is requested below API 31, e.g. dynamicColor true on API
        // 30 in dark mode yields DarkColors.
        darkTheme -> DarkColors
        else -> LightColors
    }
    val view = LocalView.current
    if (!view.isInEditMode) {
        // Tint the status bar with the primary color and keep its icons light
        SideEffect {
            // SideEffect runs after every successful composition, so the bar follows scheme
            // changes; the cast throws if the view's context is not an Activity.
            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.primary.toArgb()
            WindowCompat.getInsetsController(window, view).setAppearanceLightStatusBars(false)
        }
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
