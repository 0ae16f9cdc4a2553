package hu.teldetro.app.ui.screens.measure

/** Ismert referenciatárgyak (mm). */
data class ReferenceObject(val id: String, val displayHu: String, val widthMm: Int, val heightMm: Int)
