/*
 * Shared brand palette constants, fed into the Material color schemes that the app theme builds.
 */
package hu.teldetro.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each value is a 32-bit ARGB literal whose leading FF makes it fully opaque.
 */
val BrandPrimary: Color = Color(0xFF0D74D8)
val BrandPrimaryDark: Color = Color(0xFF0857A6)
val BrandAccent: Color = Color(0xFFF5A623)
val SurfaceLight: Color = Color(0xFFFFFFFF)
val SurfaceDim: Color = Color(0xFFF3F5F8)
val OnSurfaceStrong: Color = Color(0xFF0F172A)
val OnSurfaceMuted: Color = Color(0xFF64748B)
val Outline: Color = Color(0xFFE2E8F0)
