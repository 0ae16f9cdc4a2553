package hu.teldetro.app.ui.screens.measure

/** Ismert referenciatárgyak (mm). */
data class ReferenceObject(val id: String, val displayHu: String, val widthMm: Int, val heightMm: Int)

/** Ismert referenciatárgyak a fotós méréshez. */
val KNOWN_REFERENCE_OBJECTS: List<ReferenceObject> = listOf(
    ReferenceObject("a4", "A4-es papírlap", 210, 297),
    ReferenceObject("bank_card", "Bankkártya", 86, 54),
)
