// Stand-in for Filament (stubs/), a renderer that is not rebuilt here: plain handles that let the
// app's scene and PlaneFactory code run.
package com.google.android.filament

class Engine {
    private var valid = true

    fun isValid() = valid

    fun destroy() {
        valid = false
    }
}

class MaterialInstance
