// Stand-in for SceneView's Vector3 (stubs/): not served by the registry; only what PlaneFactory uses.
package io.github.sceneview.collision

data class Vector3 @JvmOverloads constructor(@JvmField var x: Float = 0f, @JvmField var y: Float = 0f, @JvmField var z: Float = 0f) {
    fun scaled(a: Float): Vector3 = Vector3(x * a, y * a, z * a)

    companion object {
        @JvmStatic
        fun add(lhs: Vector3, rhs: Vector3): Vector3 = Vector3(lhs.x + rhs.x, lhs.y + rhs.y, lhs.z + rhs.z)
    }
}
