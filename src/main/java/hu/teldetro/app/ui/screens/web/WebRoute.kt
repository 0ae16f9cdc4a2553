/*
 * Lists the web screens, each paired with its own URL path.
 */
package hu.teldetro.app.ui.screens.web

/**
 * Every path here begins with a slash.
 */
enum class WebRoute(val path: String) {
    Planner("/tervezo"),
    Quotes("/ajanlatlista"),
    Stock("/raktaron"),
    References("/referenciak"),
    Contact("/kapcsolat"),
}
