// Stand-in for Sceneform's rendering model (stubs/): the renderer is not rebuilt here. Vertices,
// submeshes and renderables are kept as plain data, so that what PlaneFactory builds can be read.
package com.google.ar.sceneform.rendering

import com.google.android.filament.Engine
import com.google.android.filament.MaterialInstance
import io.github.sceneview.collision.Vector3
import java.util.concurrent.CompletableFuture

class Vertex private constructor(val position: Vector3, val normal: Vector3?, val uvCoordinate: UvCoordinate?) {
    data class UvCoordinate(@JvmField val x: Float, @JvmField val y: Float)

    class Builder {
        private var position = Vector3()
        private var normal: Vector3? = null
        private var uv: UvCoordinate? = null
        fun setPosition(position: Vector3) = apply { this.position = position }
        fun setNormal(normal: Vector3) = apply { this.normal = normal }
        fun setUvCoordinate(uv: UvCoordinate) = apply { this.uv = uv }
        fun build() = Vertex(position, normal, uv)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class RenderableDefinition private constructor(val vertices: List<Vertex>, val submeshes: List<Submesh>) {
    class Submesh private constructor(val triangleIndices: List<Int>, val material: MaterialInstance?) {
        class Builder {
            private var indices: List<Int> = emptyList()
            private var material: MaterialInstance? = null
            fun setTriangleIndices(indices: List<Int>) = apply { this.indices = indices.toList() }
            fun setMaterial(material: MaterialInstance) = apply { this.material = material }
            /**
             * The engine is ignored and nothing is handed to a renderer; the submesh only keeps
             * the indices and the material it was given.
             */
            fun build(engine: Engine) = Submesh(indices, material)
        }

        companion object {
            @JvmStatic
            fun builder() = Builder()
        }
    }

    class Builder {
        private var vertices: List<Vertex> = emptyList()
        private var submeshes: List<Submesh> = emptyList()
        fun setVertices(vertices: List<Vertex>) = apply { this.vertices = vertices.toList() }
        fun setSubmeshes(submeshes: List<Submesh>) = apply { this.submeshes = submeshes.toList() }
        fun build(engine: Engine) = RenderableDefinition(vertices, submeshes)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class ModelRenderable private constructor(val definition: RenderableDefinition) {
    class Builder {
        private var source: RenderableDefinition? = null
        fun setSource(source: RenderableDefinition) = apply { this.source = source }
        /**
         * The engine is ignored and the future is already complete when returned, whereas
         * Sceneform builds the renderer's resources before completing it.
         */
        fun build(engine: Engine): CompletableFuture<ModelRenderable> =
            source?.let { CompletableFuture.completedFuture(ModelRenderable(it)) }
                ?: CompletableFuture.failedFuture(IllegalStateException("No source"))
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
