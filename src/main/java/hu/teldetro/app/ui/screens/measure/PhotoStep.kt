package hu.teldetro.app.ui.screens.measure

/**
 * Private, so these steps are usable only within this file.
 */
private enum class PhotoStep { PickReference, PickImage, TapReference, TapWindow, Result }
