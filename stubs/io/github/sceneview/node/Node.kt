// Stand-in for SceneView's scene graph (stubs/): SceneView renders through Filament, a renderer
// that is not rebuilt here. Nodes keep their place in the graph and nothing is drawn.
package io.github.sceneview.node

import com.google.android.filament.Engine

open class Node(val engine: Engine) {
    private val children = mutableListOf<Node>()
    val childNodes: List<Node> get() = children.toList()
    var parent: Node? = null
        private set

    fun addChildNode(node: Node) {
        node.parent?.removeChildNode(node)
        children += node
        node.parent = this
    }

    fun removeChildNode(node: Node) {
        if (children.remove(node)) node.parent = null
    }

    open fun destroy() {
        children.toList().forEach { it.destroy() }
        parent?.removeChildNode(this)
    }
}

/** A sphere marker; the radius is in metres. */
class SphereNode(engine: Engine, val radius: Float = 0.5f) : Node(engine)
