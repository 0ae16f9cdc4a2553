// Stand-in for kotlin-math's Float3 (stubs/): not served by the registry; only what the app uses.
package dev.romainguy.kotlin.math

data class Float3(var x: Float = 0f, var y: Float = 0f, var z: Float = 0f)
