// Stand-in for Sceneform's AndroidPreconditions (stubs/): only the check PlaneFactory calls.
package com.google.ar.sceneform.utilities

import android.os.Build

object AndroidPreconditions {
    /** Sceneform renders on Android 7.0 (API 24) and later. */
    @JvmStatic
    fun checkMinAndroidApiLevel() = check(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { "Sceneform needs API 24 or later" }
}
